/*
 * Runs the newcomer exam through its screens. The fill-in screen loads the questions, each
 * question's options are chosen by their text before moving on, the answer sheet popup submits,
 * and the result screen that this starts is built and checked. Pass and fail are checked on the
 * result screen and also on the backend through `call`, whose "info" and "activity/apply" answers
 * change with the outcome. The wrong-answer review and the standalone answer sheet screen are then
 * stepped through their own taps.
 */
package com.milevex.exploreshop;

import static com.milevex.exploreshop.QuestionnaireTest.choose;
import static com.milevex.exploreshop.QuestionnaireTest.next;
import static com.milevex.exploreshop.QuestionnaireTest.settle;
import static com.milevex.exploreshop.TaskFlowTest.call;
import static com.milevex.exploreshop.TaskFlowTest.popup;
import static com.milevex.exploreshop.TaskFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.act.CheckTopicActivity;
import com.milevex.exploreshop.act.FillInActivity;
import com.milevex.exploreshop.act.FillInResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The newcomer exam: passing it, failing and retaking it, its wrong answers, the answer sheet. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends Harness {

    /**
     * There is one array of option texts per question, in question order. The third question takes
     * two options, both chosen before moving on.
     */
    private static final String[][] RIGHT = {{"按真实顾客的流程体验"}, {"门店签到范围内"}, {"全程录音", "不暴露探店身份"}, {"不可以"}, {"任务过期"}};
    /**
     * The answers differ from `RIGHT` in the first question and by a missing option in the third,
     * which gives exactly two wrong questions.
     */
    private static final String[][] TWO_WRONG = {{"提前告知门店自己的身份"}, {"门店签到范围内"}, {"全程录音"}, {"不可以"}, {"任务过期"}};

    @Test
    public void thePassedExamOpensSignUps() throws Exception {
        signIn("13900000002");
        FillInResultActivity result = take(exam(), RIGHT);
        assertEquals(View.GONE, result.layFail.getVisibility());
        // The backend now records the pass, and applying for task 102 succeeds.
        assertTrue(call("info").contains("\"is_pass_exam\":1"));
        assertTrue(call("activity/apply", "id", "102").contains("\"errcode\":0"));
        result.txtOk.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aFailedExamIsRetakenAndPassed() throws Exception {
        signIn("13900000002");
        FillInResultActivity failed = take(exam(), TWO_WRONG);
        assertEquals("很遗憾，您没有通过考试", failed.txtResult.getText().toString());
        // Before a pass, applying is refused with errcode 605.
        assertTrue(call("activity/apply", "id", "102").contains("\"errcode\":605"));
        failed.txtCk.performClick();
        // The retake intent comes from the result screen and is loaded as a new fill-in screen.
        FillInResultActivity passed = take(loaded(shadowOf(failed).getNextStartedActivity()), RIGHT);
        assertEquals(View.GONE, passed.layFail.getVisibility());
    }

    @Test
    public void theWrongAnswersOfTheExamAreReviewedThroughTheAnswerSheet() throws Exception {
        signIn("13900000002");
        FillInResultActivity failed = take(exam(), TWO_WRONG);
        failed.txtCkct.performClick();
        FillInActivity wrong = loaded(shadowOf(failed).getNextStartedActivity());
        assertEquals("错题", wrong.txtTopTitle.getText().toString());
        // Two wrong questions give a progress of 1 of 2.
        assertEquals("答题进度 1/2", wrong.txtJd.getText().toString());
        assertTrue(QuestionnaireTest.find(wrong.findViewById(R.id.container), "到店体验时，以下哪种做法是正确的？") != null);
        wrong.txtCkct.performClick();
        RecyclerView sheet = popup(wrong).findViewById(R.id.rly_view);
        assertEquals(2, sheet.getAdapter().getItemCount());
        // Tapping row 1 of the sheet jumps to the second wrong question.
        ReportTest.row(sheet, 1).performClick();
        settle();
        assertEquals("答题进度 2/2", wrong.txtJd.getText().toString());
        assertTrue(QuestionnaireTest.find(wrong.findViewById(R.id.container), "录音时应注意哪些事项？") != null);
    }

    @Test
    public void theAnswerSheetScreenGoesBackOnATap() {
        // Built without extras, the sheet shows 20 questions.
        CheckTopicActivity sheet = Robolectric.buildActivity(CheckTopicActivity.class).setup().get();
        assertEquals("答题进度 1/20", sheet.txtJd.getText().toString());
        assertEquals(20, sheet.rlyView.getAdapter().getItemCount());
        settle();
        // The timer has already counted down from its start after the settle.
        assertTrue(sheet.txtTime.getText().toString().startsWith("剩余时间 01:59"));
        ReportTest.row(sheet.rlyView, 4).performClick();
        settle();
        assertTrue(sheet.isFinishing());
    }

    /** The newcomer exam, opened as the result screen's retake opens it. */
    private static FillInActivity exam() {
        // These are the "TYPE" and "ID" extras that the retake also uses.
        return loaded(new Intent(RuntimeEnvironment.getApplication(), FillInActivity.class).putExtra("TYPE", "XRKS").putExtra("ID", "1"));
    }

    private static FillInActivity loaded(Intent open) {
        FillInActivity fill = Robolectric.buildActivity(FillInActivity.class, open).setup().get();
        // The progress line appears only once the questions have arrived from the backend.
        waitFor(() -> fill.txtJd.getText().toString().startsWith("答题进度 1/"));
        settle();
        return fill;
    }

    /** Answers the exam's questions with the options' texts, submits it and opens the result it leads to. */
    private static FillInResultActivity take(FillInActivity exam, String[][] answers) {
        for (String[] chosen : answers) {
            for (String option : chosen) {
                choose(exam, option);
            }
            // `next` moves on only after every option of this question has been chosen.
            next(exam);
        }
        // The popup's OK button submits the answers.
        popup(exam).findViewById(R.id.txt_ok).performClick();
        // The exam screen finishes after submitting, and the intent it started is the one that
        // opens the result screen.
        waitFor(exam::isFinishing);
        return Robolectric.buildActivity(FillInResultActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
    }
}
