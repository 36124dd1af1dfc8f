/*
 * Describes one PM question with its answer, all fields kept as strings. The no-argument
 * constructor lets the fields be filled one by one through the setters, while the five-argument
 * constructor sets all of them at once.
 */
package hspl.com.amms.model;

import java.io.Serializable;

/**
 * Serializable because the question list travels as the "QuestionListExtra" intent extra.
 */
public class Question_Model implements Serializable {

    /**
     * Written before "|" in each record that callSetPMData sends, so it must not contain "|" or
     * "~".
     */
    private String question_id;
    /**
     * Only shown in the review list as "Q." followed by this value; it is never sent.
     */
    private String question_no;
    private String question;
    private String question_type;
    /**
     * Written after "|" in the record that callSetPMData sends. A null answer is written as the
     * text null.
     */
    private String answers;

    public Question_Model() {
    }

    public Question_Model(String question_id, String question_no, String question, String question_type, String answers) {
        this.question_id = question_id;
        this.question_no = question_no;
        this.question = question;
        this.question_type = question_type;
        this.answers = answers;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_no() {
        return question_no;
    }

    public void setQuestion_no(String question_no) {
        this.question_no = question_no;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        return "Question_Model{" +
                "question_id='" + question_id + '\'' +
                ", question_no='" + question_no + '\'' +
                ", question='" + question + '\'' +
                ", question_type='" + question_type + '\'' +
                ", answers='" + answers + '\'' +
                '}';
    }
}
