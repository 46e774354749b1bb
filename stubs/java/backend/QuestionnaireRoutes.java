package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in routes of the questionnaires and the newcomer exam: a task's questionnaire with
 * the user's answers and their audit (the answers checked against the ones the audit expects),
 * submitting it (every question answered, the photos asked for), and the exam: its questions, the
 * answers scored against the right ones (passing opens sign-ups), and the wrong ones of the last try.
 */
final class QuestionnaireRoutes {

    /** Sign-up state of a task whose questionnaire waits for its audit. */
    private static final int IN_REVIEW = 2;

    private QuestionnaireRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("questionnaire/detail", QuestionnaireRoutes::detail);
        routes.put("questionnaire/submit", QuestionnaireRoutes::submit);
        routes.put("exam_list", (req, st) -> {
            st.user(req);
            return examList(st, null);
        });
        routes.put("wrong_list", (req, st) -> examList(st, st.wrongQuestions.getOrDefault(st.user(req).id, new ArrayList<>())));
        routes.put("exam_submit", QuestionnaireRoutes::examSubmit);
    }

    /** A task's questionnaire fields of the user's task list: its ids, and status_b 1 once it is submitted (2: the return visit too). */
    static Map<String, Object> taskFields(State st, State.Task t, State.SignUp s) {
        int submitted = 0;
        for (String id : new String[] {t.questionnaire_id, t.questionnaire_b_id}) {
            submitted += s != null && id != null && !answers(st, s.user_id, String.valueOf(t.task_id), id).isEmpty() ? 1 : 0;
        }
        return Reply.map("questionnaire_id", t.questionnaire_id, "questionnaire_b_id", t.questionnaire_b_id, "status_b", submitted);
    }

    /** Questionnaire `id` of the user's task `task_id`: {questionnaire, user_submit, audit_item}. */
    private static Reply detail(Req req, State st) {
        State.User u = st.user(req);
        String taskId = req.need("task_id");
        State.Questionnaire q = questionnaire(st, u, taskId, req.need("id"));
        List<Object> sections = new ArrayList<>();
        for (State.Section section : q.sections) {
            List<Object> questions = new ArrayList<>();
            for (State.Question question : section.questions) {
                List<Object> options = new ArrayList<>();
                for (State.Choice option : question.options) {
                    options.add(Reply.map("id", option.id, "label", option.name));
                }
                questions.add(Reply.map("id", question.id, "title", Reply.map("content", question.content), "type", question.type,
                        "options", options, "pic_set", question.pic_set));
            }
            sections.add(Reply.map("title", section.title, "question", questions));
        }
        List<Object> submitted = new ArrayList<>();
        Map<String, Object> audit = Reply.map();
        for (State.Answer a : answers(st, u.id, taskId, q.id)) {
            submitted.add(Reply.map("question_id", a.question_id, "answer_txt", a.answer_txt, "pic_set", a.pic_set));
            State.Question question = question(q, a.question_id);
            if (question.right != null) {
                String result = new HashSet<>(question.right).equals(new HashSet<>(a.answer_txt)) ? "审核通过"
                        : "审核不通过：核实结果为" + String.join("、", question.right);
                List<Object> items = new ArrayList<>();
                items.add(Reply.map("question_id", a.question_id, "answer_txt", result));
                audit.put(taskId + "_" + q.id + "_" + a.question_id, items);
            }
        }
        return Reply.ok(Reply.map("questionnaire", Reply.map("id", q.id, "welcome", q.welcome, "question", sections),
                "user_submit", submitted, "audit_item", audit));
    }

    /**
     * Stores the answers (JSON list of {question_id, answer_txt, pic_set}) to questionnaire
     * `questionnaire_id` of the user's checked-in task `task_id`, once: every question answered, each
     * photo slot with at least its min_num photos. The visit's questionnaire puts the task in review.
     */
    private static Reply submit(Req req, State st) {
        State.User u = st.user(req);
        String taskId = req.need("task_id");
        State.Questionnaire q = questionnaire(st, u, taskId, req.need("questionnaire_id"));
        State.Task t = MyTaskRoutes.task(st, taskId);
        State.SignUp s = MyTaskRoutes.signUp(st, u.id, t);
        if (!answers(st, u.id, taskId, q.id).isEmpty()) {
            throw new Fail(1, "问卷已提交，不能修改");
        }
        if (q.id.equals(t.questionnaire_id) && s.checkin_at == null) {
            throw new Fail(1, "请先到店签到");
        }
        List<State.Answer> given;
        try {
            given = new Gson().fromJson(req.need("answer"), new TypeToken<List<State.Answer>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new Fail(400, "参数 answer 无效");
        }
        List<State.Answer> answers = new ArrayList<>();
        int number = 0;
        for (State.Section section : q.sections) {
            for (State.Question question : section.questions) {
                number++;
                State.Answer a = null;
                for (State.Answer g : given) {
                    a = g.question_id == question.id ? g : a;
                }
                if (a == null || a.answer_txt == null || a.answer_txt.isEmpty()) {
                    throw new Fail(1, "第" + number + "题未作答");
                }
                for (int slot = 0; slot < question.pic_set.size(); slot++) {
                    List<String> photos = a.pic_set == null || a.pic_set.size() <= slot ? null : a.pic_set.get(slot);
                    if ((photos == null ? 0 : photos.size()) < question.pic_set.get(slot).min_num) {
                        throw new Fail(1, "第" + number + "题请上传" + question.pic_set.get(slot).pic_name);
                    }
                }
                a.user_id = u.id;
                a.task_id = taskId;
                a.questionnaire_id = q.id;
                a.pic_set = a.pic_set == null ? new ArrayList<>() : a.pic_set;
                answers.add(a);
            }
        }
        st.answers.addAll(answers);
        if (q.id.equals(t.questionnaire_id)) {
            s.status = IN_REVIEW;
        }
        return Reply.ok("问卷提交成功", Reply.map());
    }

    /** The exam's questions, all or those whose ids are given: {total, list}. */
    private static Reply examList(State st, List<Integer> only) {
        List<Object> list = new ArrayList<>();
        for (State.ExamQuestion question : st.exam.questions) {
            if (only == null || only.contains(question.id)) {
                List<Object> options = new ArrayList<>();
                for (int i = 0; i < question.options.size(); i++) {
                    options.add(Reply.map("option_index", i + 1, "option_desc", question.options.get(i)));
                }
                list.add(Reply.map("id", question.id, "title", question.title, "type", question.type, "options", options));
            }
        }
        return Reply.ok(Reply.map("total", list.size(), "list", list));
    }

    /**
     * Scores the exam answers (answer_txt: JSON list of {question_id, answer_txt: the chosen options'
     * texts}): a question is right when exactly its right options are chosen. Passing sets the user's
     * is_pass_exam; the wrong questions are kept for wrong_list.
     */
    private static Reply examSubmit(Req req, State st) {
        State.User u = st.user(req);
        List<State.Answer> given;
        try {
            given = new Gson().fromJson(req.need("answer_txt"), new TypeToken<List<State.Answer>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new Fail(400, "参数 answer_txt 无效");
        }
        List<Integer> wrong = new ArrayList<>();
        for (State.ExamQuestion question : st.exam.questions) {
            HashSet<String> right = new HashSet<>();
            for (int option : question.right) {
                right.add(question.options.get(option - 1));
            }
            HashSet<String> chosen = new HashSet<>();
            for (State.Answer a : given) {
                if (a.question_id == question.id && a.answer_txt != null) {
                    chosen.addAll(a.answer_txt);
                }
            }
            if (!right.equals(chosen)) {
                wrong.add(question.id);
            }
        }
        int total = st.exam.questions.size();
        int score = (total - wrong.size()) * 100 / total;
        boolean pass = score >= st.exam.pass_score;
        if (pass) {
            u.is_pass_exam = 1;
        }
        st.wrongQuestions.put(u.id, wrong);
        return Reply.ok(pass ? "考试通过" : "考试未通过", Reply.map("is_pass_exam", pass ? 1 : 0, "score", score, "wrong_count", wrong.size()));
    }

    /** Questionnaire `id` of task `taskId` the user signed up for (the visit's or the return visit's). */
    private static State.Questionnaire questionnaire(State st, State.User u, String taskId, String id) {
        State.Task t = MyTaskRoutes.task(st, taskId);
        if (MyTaskRoutes.signUp(st, u.id, t) == null) {
            throw new Fail(1, "您未报名该任务");
        }
        if (id.equals(t.questionnaire_id) || id.equals(t.questionnaire_b_id)) {
            for (State.Questionnaire q : st.questionnaires) {
                if (q.id.equals(id)) {
                    return q;
                }
            }
        }
        throw new Fail(1, "该任务没有这份问卷");
    }

    private static State.Question question(State.Questionnaire q, int id) {
        for (State.Section section : q.sections) {
            for (State.Question question : section.questions) {
                if (question.id == id) {
                    return question;
                }
            }
        }
        throw new Fail(1, "题目不存在");
    }

    private static List<State.Answer> answers(State st, int userId, String taskId, String questionnaireId) {
        List<State.Answer> found = new ArrayList<>();
        for (State.Answer a : st.answers) {
            if (a.user_id == userId && a.task_id.equals(taskId) && a.questionnaire_id.equals(questionnaireId)) {
                found.add(a);
            }
        }
        return found;
    }
}
