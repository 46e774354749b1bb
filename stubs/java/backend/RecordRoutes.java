package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in routes of the store visit's recording and the uploads: ending the visit
 * (mark_sign_out), a file stored in the object store reported against the user's task (uploadFile),
 * the task's reported recordings (voice_list), a shop-entry application with its photo
 * (enterRequest), the recorder's own file report (mobileUpload) and the app's action log (uploadLog).
 * A reported file must be in the object store (named by its address or by its key).
 */
final class RecordRoutes {

    /** Sign-up state of a task still to do. */
    private static final int WAITING = 1;

    private RecordRoutes() {
    }

    static void register(Map<String, Route> routes) {
        routes.put("questionnaire/mark_sign_out", RecordRoutes::signOut);
        routes.put("task/uploadFile", RecordRoutes::uploadFile);
        routes.put("task/voice_list", RecordRoutes::voices);
        routes.put("activity/enterRequest", RecordRoutes::enterRequest);
        routes.put("mobileUpload", RecordRoutes::mobileUpload);
        routes.put("uploadLog", RecordRoutes::log);
    }

    /** Ends the visit of the user's task task_id: it must be checked in and still to do. */
    private static Reply signOut(Req req, State st) {
        State.SignUp s = signUp(st, req, req.need("task_id"));
        if (s.checkin_at == null) {
            throw new Fail(1, "请先到店签到");
        }
        if (s.status != WAITING) {
            throw new Fail(1, "该任务不能结束录音");
        }
        if (s.signout_at == null) {
            s.signout_at = now();
        }
        return Reply.ok("录音已结束", Reply.map("signout_at", s.signout_at));
    }

    /** A stored file (file_path_list[]) of the user's task id, with its file_name and file_type: the task's next seq. */
    private static Reply uploadFile(Req req, State st) {
        String taskId = req.need("id");
        State.SignUp s = signUp(st, req, taskId);
        String path = stored(st, req.param("file_path_list[]"));
        State.Upload u = upload(st, s.user_id, path, req.param("file_name"));
        u.task_id = Integer.parseInt(taskId);
        u.type = req.intParam("file_type", 0);
        for (State.Upload other : st.uploads) {
            u.seq += other.user_id == u.user_id && other.task_id == u.task_id ? 1 : 0;
        }
        st.uploads.add(u);
        return Reply.ok("上传成功", Reply.map("id", u.id, "seq", u.seq));
    }

    /** The files reported for the user's task id, in the order sent. */
    private static Reply voices(Req req, State st) {
        String taskId = req.need("id");
        State.SignUp s = signUp(st, req, taskId);
        List<Object> rows = new ArrayList<>();
        for (State.Upload u : st.uploads) {
            if (u.user_id == s.user_id && String.valueOf(u.task_id).equals(taskId)) {
                rows.add(Reply.map("id", u.id, "file_path", u.file_path, "file_name", u.file_name, "task_id", u.task_id,
                        "type", u.type, "seq", u.seq, "created_at", u.created_at, "updated_at", u.created_at));
            }
        }
        return Reply.ok(rows);
    }

    /** Asks to enter the store of the user's task id: a reason, a stored photo (file_path_list[]) and where the user is. */
    private static Reply enterRequest(Req req, State st) {
        State.SignUp s = signUp(st, req, req.need("id"));
        String reason = req.param("reason") == null ? "" : req.param("reason").trim();
        if (reason.isEmpty()) {
            throw new Fail(1, "请填写申请原因");
        }
        st.enterRequests.add(Reply.map("user_id", s.user_id, "task_id", req.param("id"), "reason", reason,
                "photo", stored(st, req.param("file_path_list[]")), "lon", req.param("lon"), "lat", req.param("lat"),
                "created_at", now()));
        return Reply.ok("申请已提交", Reply.map());
    }

    /** The recorder's file at the stored address path: name, file_size, file_type, and customer and link when sent. */
    private static Reply mobileUpload(Req req, State st) {
        State.User user = st.user(req);
        State.Upload u = upload(st, user.id, stored(st, req.param("path")), req.need("name"));
        u.type = req.intParam("file_type", 0);
        u.size = Long.parseLong(req.need("file_size"));
        u.customer = req.param("customer");
        u.link = req.param("link");
        st.uploads.add(u);
        return Reply.ok("上传成功", Reply.map("id", u.id));
    }

    private static Reply log(Req req, State st) {
        State.User user = st.user(req);
        st.logs.add(Reply.map("user_id", user.id, "page_name", req.param("page_name"), "method_name",
                req.param("method_name"), "action", req.need("action"), "device_info", req.param("device_info"),
                "created_at", now()));
        return Reply.ok(Reply.map());
    }

    /** The logged-in user's sign-up of the task with this task_id. */
    private static State.SignUp signUp(State st, Req req, String taskId) {
        State.User user = st.user(req);
        State.SignUp s = MyTaskRoutes.signUp(st, user.id, MyTaskRoutes.task(st, taskId));
        if (s == null) {
            throw new Fail(1, "您未报名该任务");
        }
        return s;
    }

    private static State.Upload upload(State st, int userId, String path, String name) {
        State.Upload u = new State.Upload();
        for (State.Upload other : st.uploads) {
            u.id = Math.max(u.id, other.id);
        }
        u.id++;
        u.seq = 1;
        u.user_id = userId;
        u.file_path = path;
        u.file_name = name == null || name.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : name;
        u.created_at = now();
        return u;
    }

    /**
     * The file as the app names it, once the object store holds it: its address (path style
     * .../oss/bucket/key, or the bucket in the host: bucket.host/oss/key) or its key in the bucket.
     */
    private static String stored(State st, String file) {
        String name = file == null ? "" : file.contains("/oss/") ? file.substring(file.indexOf("/oss/") + 5) : file;
        for (String path : st.objects.keySet()) {
            if (!name.isEmpty() && (path.equals(name) || path.substring(path.indexOf('/') + 1).equals(name))) {
                return file;
            }
        }
        throw new Fail(1, "文件未上传");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
