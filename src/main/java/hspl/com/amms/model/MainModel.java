/*
 * Describes one menu entry: the text to show and its icon, both kept as strings.
 */
package hspl.com.amms.model;

public class MainModel {

    /**
     * Text of the menu entry, shown as it is.
     */
    private String menu_name;
    /**
     * A drawable id kept as a string; DataAdapter parses it back with Integer.parseInt.
     */
    private String menu_image;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_image() {
        return menu_image;
    }

    public void setMenu_image(String menu_image) {
        this.menu_image = menu_image;
    }

    @Override
    public String toString() {
        return "MainModel{" +
                "menu_name='" + menu_name + '\'' +
                ", menu_image='" + menu_image + '\'' +
                '}';
    }
}
