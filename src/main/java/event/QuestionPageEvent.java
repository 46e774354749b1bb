/*
 * Carries a single page number, fixed at construction, for the screen to jump to.
 */
package event;

/** Go to question page (1-based) of the questionnaire or exam on screen. */
public class QuestionPageEvent {

    private final int page;

    public QuestionPageEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
