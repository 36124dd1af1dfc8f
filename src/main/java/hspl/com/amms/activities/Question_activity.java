/*
 * Downloads the questions for one outlet, replaces the local question table with them, and shows
 * them one at a time. The question type picks the input: "D" shows Yes/No radio buttons, "T" a
 * text field and "N" a number field. Each Next saves the answer to the database and reloads the
 * list from it, so listFromDB always holds the saved answers. whichQuestion is the shared index
 * between the click handler and setQuestionView. When it reaches the list size, PMImageActivityOne
 * is started with the list and the outlet UID.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.Question_Model;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class  Question_activity extends BaseActivity implements ActivityCallbackInterface,View.OnClickListener  {
    Button nextButton,previousButton;
    Question_Model question_model;
    private TextView txt_question,txt_question_count;
    private RadioGroup radioGroup;
    private RadioButton optionOne,
            optionTwo;
    EditText input_qname,input_qno;
    LinearLayout ln_edtnm,ln_edtno;
    private String questiontype,strOutletUID,strOutletName;
    /**
     * Filled first by parsing the server reply, then replaced by a fresh database read after every
     * saved answer.
     */
    ArrayList<Question_Model> listFromDB = new ArrayList<Question_Model>();
    /**
     * Zero-based index of the shown question. It can briefly equal the list size after the last
     * answer, and setQuestionView then steps it back.
     */
    private int whichQuestion = 0;
    private DatabaseHandler dbHandler;
    public static long startedAt;
    private ActivityCallbackInterface callbackInterface;


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the text-answer field is put into the saved state.
        savedInstanceState.putString("input_qname",
                input_qname.getText().toString());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        if (getIntent() != null) {
            strOutletUID = getIntent().getStringExtra("OUTLET_UID");
            strOutletName = getIntent().getStringExtra("OUTLET_NAME");
            Log.e("TAG==", "strOutletUID==" + strOutletUID);
            Log.e("TAG==", "strOutletName==" + strOutletName);
            // The outlet UID is kept in preferences under "OUTLET_UID" as well as in the field
            // passed on to later screens.
            MyPrefrences.setValueInPref(this, "OUTLET_UID", strOutletUID);
        }
        // Must run before callQuestionlist, which passes callbackInterface (set here) to the task;
        // getResultBack then uses dbHandler and the buttons.
        findViews();
        callQuestionlist(strOutletUID,strOutletName);

    }
    private void findViews(){
        dbHandler = new DatabaseHandler(this);
        callbackInterface = this;
        txt_question=(TextView)findViewById(R.id.txt_question);
        txt_question_count=(TextView)findViewById(R.id.txt_question_count);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        ln_edtnm=(LinearLayout)findViewById(R.id.ln_edtnm);
        ln_edtno=(LinearLayout)findViewById(R.id.ln_edtno);
        input_qname=(EditText)findViewById(R.id.input_qname);
        input_qno=(EditText)findViewById(R.id.input_qno);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        optionOne = (RadioButton)findViewById(R.id.radio0);
        optionTwo = (RadioButton)findViewById(R.id.radio1);
        previousButton=(Button)findViewById( R.id.previousquiz );
        nextButton = (Button)findViewById(R.id.nextquiz);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

    }
    /**
     * Moves to the next screen when the index is one past the last question, otherwise fills the
     * view for that question.
     */
    private void setQuestionView(ArrayList<Question_Model> question_list, int whichQuestion) {
        if(whichQuestion == 0) {
            previousButton.setText("Back");
        }
        if (whichQuestion == question_list.size()) {
            // Steps the field back to the last valid index before leaving. For example, with 5
            // questions, answering the fifth moves 4 to 5, this screen opens PMImageActivityOne,
            // and the index returns to 4.
            this.whichQuestion--;
            Intent cooler_sl = new Intent(this, PMImageActivityOne.class);
            cooler_sl.putExtra("QuestionListExtra", listFromDB); cooler_sl.putExtra("Outlet_UID", strOutletUID);
            Log.e("TAG==","OUtletUID=="+strOutletUID);
            startActivity(cooler_sl);
        } else {
            // Uses the field, not the parameter; every caller passes the field, so they agree.
            // Index 2 of 10 shows "3/10".
            txt_question_count.setText((this.whichQuestion + 1) + "/" + question_list.size());
            String qtype = question_list.get(whichQuestion).getQuestion_type();
            System.out.println("TAG==questionpos" + String.valueOf(whichQuestion));
            if (qtype.equalsIgnoreCase("D")) {
                radioGroup.setVisibility(View.VISIBLE);
                ln_edtnm.setVisibility(View.GONE);
                ln_edtno.setVisibility(View.GONE);
                // Restores the radio state from the stored answer. An empty answer, as set for new
                // questions, clears both buttons.
                if (listFromDB.get(whichQuestion).getAnswers().equalsIgnoreCase("Yes")) {
                    optionOne.setChecked(true);
                    optionTwo.setChecked(false);
                } else if (listFromDB.get(whichQuestion).getAnswers().equalsIgnoreCase("No")) {
                    optionOne.setChecked(false);
                    optionTwo.setChecked(true);
                } else {
                    optionTwo.setChecked(false);
                    optionOne.setChecked(false);
                }
                txt_question.setText("Q." + question_list.get(whichQuestion).getQuestion_no() + " " + question_list.get(whichQuestion).getQuestion());
                }else if (qtype.equalsIgnoreCase("T")) {
                // Only question number "14" renames Next to "Continue". The Previous handler puts
                // the label back.
                if(question_list.get(whichQuestion).getQuestion_no().equalsIgnoreCase("14")){
                    nextButton.setText("Continue");
                }
                radioGroup.setVisibility(View.GONE);
                ln_edtnm.setVisibility(View.VISIBLE);
                // Cleared first so the field never keeps the text of another question.
                input_qname.setText("");
                input_qname.setText(listFromDB.get(whichQuestion).getAnswers());
                ln_edtno.setVisibility(View.GONE);
                txt_question.setText("Q." + question_list.get(whichQuestion).getQuestion_no() + " " + question_list.get(whichQuestion).getQuestion());

            } else if (qtype.equalsIgnoreCase("N")) {
                radioGroup.setVisibility(View.GONE);
                ln_edtnm.setVisibility(View.GONE);
                ln_edtno.setVisibility(View.VISIBLE);
                input_qno.setText("");
                input_qno.setText(listFromDB.get(whichQuestion).getAnswers());
                txt_question.setText("Q." + question_list.get(whichQuestion).getQuestion_no() + " " + question_list.get(whichQuestion).getQuestion());
            }
        }

    }
  @Override
    public void onClick(View view) {
        if (view == nextButton) {
            nextButton.setEnabled(true);
            previousButton.setEnabled(true);
            previousButton.setText("Previous Question");
            String btnNextval = nextButton.getText().toString();
            // Only when the index equals the list size and the button reads "Confirm" does it step
            // back and open QusetionList_activity.
            if(whichQuestion == listFromDB.size()) {

                if (btnNextval.equalsIgnoreCase("Confirm")) {
                    whichQuestion--;
                    Intent jumpPage = new Intent(this, QusetionList_activity.class);
                    jumpPage.putExtra("QuestionListExtra", listFromDB); jumpPage.putExtra("Outlet_UID", strOutletUID);
                    startActivity(jumpPage);

                }
            }else{
                questiontype = listFromDB.get(whichQuestion).getQuestion_type();
                if (questiontype.equalsIgnoreCase("D")) {
                    // A value of -1 means no option is chosen, so the answer is rejected with a
                    // toast.
                    int selectId = radioGroup.getCheckedRadioButtonId();
                    if (selectId != -1) {
                        // The stored answer is the label text of the checked button, which
                        // setQuestionView later compares with "Yes" and "No".
                        RadioButton radioButton = (RadioButton) findViewById(selectId);
                        String answer = radioButton.getText().toString();
                        dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),answer);
                        // Reloads from the database so the list carries the answer just saved when
                        // it is shown again or passed on.
                        listFromDB = dbHandler.getQuestionList();
                        radioGroup.clearCheck();

                        // The index is below the size here, so moving it forward can reach the
                        // size; setQuestionView then leaves for the next screen.
                        if (whichQuestion != listFromDB.size()) {
                            nextButton.setEnabled(true);
                            nextButton.setClickable(true);
                            whichQuestion++;
                            setQuestionView(listFromDB, whichQuestion);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Answer is mandatory.",
                                Toast.LENGTH_SHORT).show();
                    }


                } else if (questiontype.equalsIgnoreCase("T")) {
                    String value = input_qname.getText().toString();

                    // Empty text is rejected; the same rule applies to numeric answers below.
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(getApplicationContext(), "Answer is mandatory.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),value);
                        listFromDB = dbHandler.getQuestionList();
                        if (whichQuestion != listFromDB.size()) {
                            nextButton.setEnabled(true);
                            nextButton.setClickable(true);
                            whichQuestion++;
                            setQuestionView(listFromDB, whichQuestion);
                        }
                    }

                } else if (questiontype.equalsIgnoreCase("N")) {
                    String value = input_qno.getText().toString();

                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(getApplicationContext(), "Answer is mandatory.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),value);
                        listFromDB = dbHandler.getQuestionList();
                        if (whichQuestion != listFromDB.size()) {
                            nextButton.setEnabled(true);
                            nextButton.setClickable(true);
                            whichQuestion++;
                            setQuestionView(listFromDB, whichQuestion);
                        }
                    }
                }
            }
        }if (view == previousButton) {
            nextButton.setEnabled(true);
            // Puts back the label that question "14" may have changed to "Continue".
            nextButton.setText("NEXT QUESTION");
            // On the first question, Previous acts as Back and leaves the screen.
            if (whichQuestion == 0){
                previousButton.setText("Back");
                  onBackPressed();
            }else{
                whichQuestion--;
                questiontype = listFromDB.get(whichQuestion).getQuestion_type();
                if(questiontype.equalsIgnoreCase("D")){
                    // Any stored value other than "Yes", even an empty one, checks the second
                    // option here. setQuestionView then sets the radios again from the stored
                    // answer.
                    if (listFromDB.get(whichQuestion).getAnswers().equalsIgnoreCase("Yes")) {
                        optionOne.setChecked(true);
                        optionTwo.setChecked(false);
                    } else {
                        optionTwo.setChecked(true);
                        optionOne.setChecked(false);
                    }
                    setQuestionView(listFromDB, whichQuestion);
                    // Saves back whatever option the restored view now shows, so the stored answer
                    // stays the same. If both options are cleared, nothing is saved.
                    int selectId = radioGroup.getCheckedRadioButtonId();
                    if (selectId != -1) {
                        RadioButton radioButton = (RadioButton) findViewById(selectId);
                        String answer = radioButton.getText().toString();
                        dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),answer);
                        listFromDB = dbHandler.getQuestionList();
                    }
                }else if(questiontype.equalsIgnoreCase("T")) {
                    setQuestionView(listFromDB, whichQuestion);
                    String value = input_qname.getText().toString();
                    // Writes the restored text back as the answer, which is the value that was
                    // already stored.
                    dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),value);
                    listFromDB = dbHandler.getQuestionList();
                } else {
                    setQuestionView(listFromDB, whichQuestion);
                    String value = input_qno.getText().toString();
                    dbHandler.updateAnswer(listFromDB.get(whichQuestion).getQuestion_id(),value);
                    listFromDB = dbHandler.getQuestionList();
                }
            }
        }

    }
    /**
     * When offline, only a toast is shown and no request is sent, so the screen stays empty.
     */
    public void callQuestionlist(String outletuid, String outletname) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            String methodName = "getpmquestion";

            new DynamicCommonAsyncTask(this, callbackInterface, "Get Questions")
                    .execute("14", "http://203.0.113.10/", methodName, "http://203.0.113.10/"
                            + methodName, "YOUR_SERVICE_PASSWORD", outletuid, outletname);
        } else {
            AppUtils.showToast(this,
                    getResources().getString(R.string.internet_connection));

        }

    }
    @Override
    public void getResultBack(String result) {
        // Drops the stored questions before parsing, even when the reply turns out to be invalid.
        dbHandler.dropQuestionTable();
        Log.e("TAG==", "QuestionList result==" + result);
        // Records the start time in "yyyy-MM-dd HH:mm:ss" format under "StartTime" in preferences
        // when the reply arrives.
        String starttime = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format(new Date ());
        Log.d("TAG==","StartTime=="+starttime);
        MyPrefrences.setValueInPref(this, "StartTime", starttime);
        // Records are split on "~" and fields on "|". For example, "1|Is it
        // clean?|D|101~2|Serial|T|102" gives two questions with ids 101 and 102. A reply without
        // "~" is not parsed.
        if(result.contains("~")) {
            String[] pipe_data = result.split(Pattern.quote("~"));
            for (int i = 0; i < pipe_data.length; i++) {
                Log.v("TAG==", "POS==");
                // The limit of -1 keeps trailing empty fields, so a record with an empty question
                // id still gives four fields.
                String[] tilda_data = pipe_data[i].split(Pattern.quote("|"), -1);
                String question_no = tilda_data[0];
                String question = tilda_data[1];
                String question_type = tilda_data[2];
                String question_id = tilda_data[3];
                Log.e("TAG==","question_type"+question_type);
                question_model = new Question_Model();
                question_model.setQuestion_no(question_no);
                question_model.setQuestion(question);
                question_model.setQuestion_type(question_type);
                question_model.setQuestion_id(question_id);
                // Answers start empty, so a "D" question shows both radio buttons cleared.
                question_model.setAnswers("");
                listFromDB.add(question_model);

            }
            Log.e("TAG==", "question_arraylist" + listFromDB.toString());
            if (whichQuestion == 0) {
                previousButton.setText("Back");
            }

            // The parsed list is saved, then replaced by the database copy, so what is shown
            // matches what updateAnswer changes by question id.
            dbHandler.addQuestionData(listFromDB);
            listFromDB.clear();
            listFromDB = dbHandler.getQuestionList();
            setQuestionView(listFromDB, whichQuestion);
            Log.e("TAG==", "questionsize" + listFromDB.toString());
        } else if (result.equalsIgnoreCase("INVALID|||")) {
            CommonDialogs
                    .showDialogOK(
                            this,
                            getResources().getString(R.string.invalid_user),
                            "Error", R.drawable.cancel)
                    .show();
        }


    }
}
