package unnamed;

/** The button beside the question opens the chooser too. */
public class QuestionButtonListener extends QuestionViewListener {
    public QuestionButtonListener(cn.cj.pe.activity.setup.PePasswordDetailActivity activity) {
        super(activity);
    }
}
