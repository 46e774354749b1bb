package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All data of the backend stand-in, in memory: the seeded cities, users, tasks and sign-ups, plus the login
 * tokens and SMS codes issued since. Guarded by its own lock (Backend holds it around every handler).
 */
final class State {

    static final long SMS_VALID_MILLIS = 5 * 60 * 1000L;

    final List<City> cities = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<SignUp> signups = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    /** Work orders (exception reports) of the users, and what they may be about. */
    final List<Order> orders = new ArrayList<>();
    final List<Choice> service_types = new ArrayList<>();
    final List<Choice> industries = new ArrayList<>();
    /** Upload credentials issued (security token → its access key), and the object store's files by path. */
    final Map<String, Credential> credentials = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    /** Token → user id. */
    final Map<String, Integer> tokens = new HashMap<>();
    /** Phone → last code sent. */
    final Map<String, Sms> sms = new HashMap<>();
    /** The customer-service FAQ, in the order shown. */
    final List<Faq> faqs = new ArrayList<>();
    /** Face-check order number (cert/realInput) → user id, until its check is reported. */
    final Map<String, Integer> faceOrders = new HashMap<>();
    /** The feedback received: user_id and the fields sent. */
    final List<Map<String, String>> feedback = new ArrayList<>();
    /** The tasks' questionnaires, the newcomer exam, the answers given to questionnaires, and each user's wrong exam questions. */
    final List<Questionnaire> questionnaires = new ArrayList<>();
    Exam exam;
    final List<Answer> answers = new ArrayList<>();
    final Map<Integer, List<Integer>> wrongQuestions = new HashMap<>();
    /** The files reported after their upload (RecordRoutes), the shop-entry applications and the app's action log. */
    final List<Upload> uploads = new ArrayList<>();
    final List<Map<String, Object>> enterRequests = new ArrayList<>();
    final List<Map<String, Object>> logs = new ArrayList<>();
    /** The users' balance moves and experience points, oldest first, and what earns points once. */
    final List<Fee> fees = new ArrayList<>();
    final List<Score> scores = new ArrayList<>();
    final List<ScoreRule> score_rules = new ArrayList<>();
    /** The users' own messages (type 1, user_id) and the system's (type 2, to everyone). */
    final List<Message> messages = new ArrayList<>();
    /** What the training pages reported (h5_log): user_id, key, id. */
    final List<Map<String, Object>> h5Log = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    static final class City {
        int id;
        String name;
        String alias;
        String pinyin;
        String first_letter;
        int pid;
        int level;
        String prefix;
        double lon;
        double lat;
    }

    static final class User {
        int id;
        String phone;
        String account_name;
        /** For the login by name and password (phoneLogin with tag 1); null: none set. */
        String password;
        String head_pic = "";
        String openid;
        int gender = 1;
        int user_level;
        int user_score;
        String balance = "0.00";
        String balance_total = "0.00";
        int is_realname;
        int is_car;
        int is_drive;
        int is_pass_exam;
        int is_bind_alipay;
        int is_sign;
        String industry_name = "";
        /** A level reached and not yet shown to the user; 0 when none. */
        int level_up_to;
        /** The verified name, the Alipay account bound, and the stored photos of the licences and the signed commitment. */
        String real_name = "";
        String alipay_user = "";
        String drive_img = "";
        String car_img = "";
        String sign_img = "";
    }

    /** A move of a user's balance: type 1 a reward (+), 2 a withdrawal (-); amount with two decimals. */
    static final class Fee {
        int id;
        int user_id;
        int type;
        String remark;
        String amount;
        String created_at;
    }

    /** Experience points a user earned (+) or lost (-), under a rule (rule_key), for a target (target_id, 0 for none). */
    static final class Score {
        int id;
        int user_id;
        int target_id;
        String rule_key;
        String rule_desc;
        int score_value;
        String created_at;
    }

    /** What earns experience points once (verifying, binding, …): rule_score points. */
    static final class ScoreRule {
        int id;
        String rule_key;
        String rule_type;
        int rule_score;
        String rule_desc;
    }

    /** A task (activity at one dealer); status 2 = open for sign-up. */
    static final class Task {
        int id;
        int task_id;
        int city_id;
        int status;
        String activity_name;
        String brand_name;
        String dealer_name;
        String address;
        String district;
        String reward_amount;
        String brand_logo;
        String activity_level;
        String execute_start_date;
        String execute_end_date;
        int quota;
        double lon;
        double lat;
        String activity_description;
        String activity_attention;
        int rv_days;
        /** How near the store (km) and in which hours ("HH:mm-HH:mm") a check-in is taken. */
        double enter_distance_limit;
        String enter_time_limit;
        /** The questionnaire filled after the visit, and the return-visit one; null: none. */
        String questionnaire_id;
        String questionnaire_b_id;
    }

    /** A user's sign-up for a task (`task` = the task's id); status see TaskRoutes. */
    static final class SignUp {
        int id;
        int user_id;
        int task;
        int status;
        String message = "";
        /** The experience day chosen ("yyyy-MM-dd"), and when the user checked in at the store; null: not yet. */
        String try_date;
        String checkin_at;
        /** When the user ended the visit's recording (mark_sign_out); null: not yet. */
        String signout_at;
    }

    /** A work order: a user's report about one of the tasks; status 1 pending, 2 handled, 3 rejected. */
    static final class Order {
        int id;
        int user_id;
        int task_id;
        int type;
        String description;
        List<String> images = new ArrayList<>();
        int status;
        String reject_reason = "";
        String created_at;
        String updated_at;
    }

    /** One entry of a choice list (a kind of problem, an industry). */
    static final class Choice {
        int id;
        String name;

        Choice(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Temporary upload credentials: the key pair, the bucket they open, and until when (millis). */
    static final class Credential {
        String accessKeyId;
        String accessKeySecret;
        String bucket;
        long expires;
    }

    /** A stored file reported by a user: of a task (its task_id, seq-th of it) or of the recorder (task 0). */
    static final class Upload {
        int id;
        int user_id;
        int task_id;
        int seq;
        int type;
        long size;
        String file_path;
        String file_name;
        String customer;
        String link;
        String created_at;
    }

    /** A picture of the home banner; a tap opens jump_url. */
    static final class Banner {
        int id;
        String title;
        String image_path;
        int jump_type;
        String jump_url;
        String page_id = "";
    }

    static final class Sms {
        final String code;
        final long expires;
        boolean used;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A FAQ entry; jump_type 1 opens jump_url. */
    static final class Faq {
        String title;
        String content;
        String bgcolor = "#ffffff";
        String icon = "";
        int jump_type;
        String jump_url = "";
    }

    /** A questionnaire: its welcome text and its questions in titled sections. */
    static final class Questionnaire {
        String id;
        String welcome;
        List<Section> sections;
    }

    static final class Section {
        String title;
        List<Question> questions;
    }

    /**
     * A question (type radio, checkbox, input or select) with its options, the photos it asks for, and
     * the answer the audit expects (option labels or text; none: not audited).
     */
    static final class Question {
        int id;
        String type;
        String content;
        List<Choice> options = new ArrayList<>();
        List<PicSet> pic_set = new ArrayList<>();
        List<String> right;
    }

    static final class PicSet {
        String pic_name;
        int min_num;
    }

    /** The newcomer exam: the share of right answers (percent) that passes, and its questions. */
    static final class Exam {
        int pass_score;
        List<ExamQuestion> questions;
    }

    /** An exam question: type 1 single choice, 2 multiple; options numbered from 1; the right options' numbers. */
    static final class ExamQuestion {
        int id;
        int type;
        String title;
        List<String> options;
        List<Integer> right;
    }

    /** A user's answer to one question of a task's questionnaire: texts and, per photo slot, the photos' addresses. */
    static final class Answer {
        int user_id;
        String task_id;
        String questionnaire_id;
        int question_id;
        List<String> answer_txt = new ArrayList<>();
        List<List<String>> pic_set = new ArrayList<>();
    }

    /** A message; read_by: the users who have read it. */
    static final class Message {
        int id;
        int type;
        int user_id;
        String title;
        String content;
        String created_at;
        List<Integer> read_by = new ArrayList<>();
    }

    /** The newest app version the server announces: version, url, content. */
    Map<String, String> appVersion;

    private static final class Seed {
        Map<String, String> app_version;
        List<Faq> faqs;
        List<City> cities;
        List<User> users;
        List<Task> tasks;
        List<SignUp> signups;
        List<Banner> banners;
        List<Order> orders;
        List<Choice> service_types;
        List<Choice> industries;
        List<Questionnaire> questionnaires;
        Exam exam;
        List<Answer> answers;
        List<Fee> fees;
        List<Score> scores;
        List<ScoreRule> score_rules;
        List<Message> messages;
    }

    /** Forgets everything and loads the seed file. */
    void load(File file) {
        Seed seed;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("backend seed " + file.getAbsolutePath(), e);
        }
        appVersion = seed.app_version;
        cities.clear();
        cities.addAll(seed.cities);
        users.clear();
        users.addAll(seed.users);
        tasks.clear();
        tasks.addAll(seed.tasks);
        signups.clear();
        signups.addAll(seed.signups);
        banners.clear();
        banners.addAll(seed.banners);
        orders.clear();
        orders.addAll(seed.orders);
        service_types.clear();
        service_types.addAll(seed.service_types);
        industries.clear();
        industries.addAll(seed.industries);
        credentials.clear();
        objects.clear();
        tokens.clear();
        sms.clear();
        faqs.clear();
        faqs.addAll(seed.faqs);
        faceOrders.clear();
        feedback.clear();
        questionnaires.clear();
        questionnaires.addAll(seed.questionnaires);
        exam = seed.exam;
        answers.clear();
        answers.addAll(seed.answers);
        wrongQuestions.clear();
        uploads.clear();
        enterRequests.clear();
        logs.clear();
        fees.clear();
        fees.addAll(seed.fees);
        scores.clear();
        scores.addAll(seed.scores);
        score_rules.clear();
        score_rules.addAll(seed.score_rules);
        messages.clear();
        messages.addAll(seed.messages);
        h5Log.clear();
    }

    /** The user the request's token belongs to; none is error 401. */
    User user(Req req) {
        String token = req.token();
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Fail(401, "请先登录");
        }
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        throw new Fail(401, "请先登录");
    }

    /** Issues a new token for the user. */
    String login(User user) {
        String token = secret();
        tokens.put(token, user.id);
        return token;
    }

    /** 32 random hex digits. */
    String secret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, System.currentTimeMillis() + SMS_VALID_MILLIS));
        return code;
    }

    /** Uses up the phone's code and returns the phone's user, created if new. */
    User checkSms(String phone, String code) {
        useSms(phone, code);
        int maxId = 0;
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
            maxId = Math.max(maxId, u.id);
        }
        User user = new User();
        user.id = maxId + 1;
        user.phone = phone;
        user.account_name = "用户" + phone.substring(phone.length() - 4);
        users.add(user);
        return user;
    }

    /** Uses up the code sent to the phone; a wrong, used or expired one is an error. */
    void useSms(String phone, String code) {
        Sms sent = sms.get(phone);
        if (sent == null || sent.used || !sent.code.equals(code)) {
            throw new Fail(1, "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expires) {
            throw new Fail(1, "验证码已过期");
        }
        sent.used = true;
    }

    /** Binds the WeChat openid to this user alone. */
    void bindOpenid(User user, String openid) {
        for (User u : users) {
            if (openid.equals(u.openid)) {
                u.openid = null;
            }
        }
        user.openid = openid;
    }

    User userByOpenid(String openid) {
        for (User u : users) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    City city(String id) {
        for (City c : cities) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    Task task(int id) {
        for (Task t : tasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }
}
