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
    }

    /** A user's sign-up for a task (`task` = the task's id); status see TaskRoutes. */
    static final class SignUp {
        int id;
        int user_id;
        int task;
        int status;
        String message = "";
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
        tokens.clear();
        sms.clear();
        faqs.clear();
        faqs.addAll(seed.faqs);
        faceOrders.clear();
        feedback.clear();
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
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user.id);
        return token.toString();
    }

    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, System.currentTimeMillis() + SMS_VALID_MILLIS));
        return code;
    }

    /** Uses up the phone's code and returns the phone's user, created if new. */
    User checkSms(String phone, String code) {
        Sms sent = sms.get(phone);
        if (sent == null || sent.used || !sent.code.equals(code)) {
            throw new Fail(1, "验证码错误");
        }
        if (System.currentTimeMillis() > sent.expires) {
            throw new Fail(1, "验证码已过期");
        }
        sent.used = true;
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
