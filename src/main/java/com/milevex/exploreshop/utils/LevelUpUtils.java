/*
 * Holds task and questionnaire helpers, plus the refresh of the signed-in user and the level-up
 * check. refreshUserInfo and checkLevelUp send OkHttp GET requests whose callbacks run off the
 * main thread. refreshUserInfo returns its result through the MAIN handler, while checkLevelUp
 * shows its popup through the caller's handler. A found level-up leads to showLevel and to
 * markLevelRead, whose answer is dropped. buildImageAnswers groups photo addresses into one answer
 * per question, and appendImageAnswers then merges those into the answers already collected.
 */
package com.milevex.exploreshop.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.entity.TaskBean;
import com.milevex.exploreshop.entity.UserBean;
import com.milevex.exploreshop.entity.WJAnswerBean;
import com.milevex.exploreshop.net.bean.ResponseData;
import com.milevex.exploreshop.view.DialogLivePopup;
import com.milevex.exploreshop.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import callback.ResultCallback;
import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import util.ActivityUtils;
import util.Logger;

/**
 * The user's level after an action that may have raised it: reloads the user, and shows an unread
 * level-up (DialogLivePopup), marking it read.
 */
public class LevelUpUtils {

    private static final String TAG = "LEVELUP";
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The tasks of a task/list answer as the list shows them; none of their uploads has started (no sizes yet). */
    public static List<TaskBean> parseList(List<TaskBean> tasks) {
        // A given list is returned as it is. Null becomes a new empty list, so callers can iterate
        // without a check.
        return tasks == null ? new ArrayList<>() : tasks;
    }

    /**
     * A questionnaire's uploaded photos as answers: the addresses of each photo slot ("questionId_slot"
     * keys) joined per question into its pic_set, one list per slot in slot order (a slot without
     * photos gives an empty list).
     */
    public static List<WJAnswerBean> buildImageAnswers(Map<String, List<String>> imageKeyMap) {
        // TreeMaps keep questions in id order and slots in number order.
        Map<String, TreeMap<Integer, List<String>>> slots = new TreeMap<>();
        for (Map.Entry<String, List<String>> entry : imageKeyMap.entrySet()) {
            // The key is cut at the last underscore, so question ids may contain underscores:
            // "q_7_2" is question "q_7", slot 2.
            int cut = entry.getKey().lastIndexOf('_');
            slots.computeIfAbsent(entry.getKey().substring(0, cut), id -> new TreeMap<>())
                    .put(Integer.parseInt(entry.getKey().substring(cut + 1)), entry.getValue());
        }
        List<WJAnswerBean> answers = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Integer, List<String>>> question : slots.entrySet()) {
            List<List<String>> picSet = new ArrayList<>();
            // Slots run from 0 to the highest one given, filling gaps: slots 0 and 2 of one
            // question give [urls0, [], urls2].
            for (int slot = 0; slot <= question.getValue().lastKey(); slot++) {
                List<String> urls = question.getValue().get(slot);
                picSet.add(urls == null ? new ArrayList<>() : urls);
            }
            answers.add(new WJAnswerBean(question.getKey(), null, picSet));
        }
        return answers;
    }

    /** Puts the photo answers into the answers: on the question's answer when it has one, else as its own. */
    public static void appendImageAnswers(List<WJAnswerBean> into, List<WJAnswerBean> add) {
        for (WJAnswerBean photos : add) {
            WJAnswerBean answer = null;
            // The first answer with the same question id takes the photos. Only its pic_set is
            // replaced, and its other fields stay.
            for (WJAnswerBean given : into) {
                if (photos.getQuestion_id().equals(given.getQuestion_id())) {
                    answer = given;
                    break;
                }
            }
            if (answer == null) {
                into.add(photos);
            } else {
                answer.setPic_set(photos.getPic_set());
            }
        }
    }

    /** Reloads the signed-in user (stored as USER_INFO), then onSuccess or onFailure on the main thread. */
    public static void refreshUserInfo(final Activity activity, final ResultCallback callback) {
        HttpClient.getInstance().get("https://api.app.example/mobile/info", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                MAIN.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = false;
                try {
                    // Any failure here is caught and ends as onFailure. This covers an unreadable
                    // body, text Gson cannot parse, or an empty body, for which Gson yields null.
                    String res = response.body().string();
                    ResponseData<UserBean> data = new Gson().fromJson(res, new TypeToken<ResponseData<UserBean>>() {
                    }.getType());
                    if (response.isSuccessful() && data.getErrcode() == 0) {
                        // Only when the HTTP status and errcode 0 both succeed is the raw answer
                        // text stored under USER_INFO and the parsed user set on the application.
                        SpUtils.save(TdbApplication.getAppContext(), "USER_INFO", res);
                        TdbApplication.getInstance().setUser(data.getData());
                        ok = true;
                    } else {
                        Logger.debug(TAG, "用户信息获取失败 " + data.getMessage());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "用户信息获取失败 " + Log.getStackTraceString(e));
                }
                // Exactly one callback is posted per request, and it runs on the main thread.
                MAIN.post(ok ? callback::onSuccess : callback::onFailure);
            }
        });
    }

    /** Asks for an unread level-up; a new level is shown on the activity and marked read. */
    public static void checkLevelUp(final Activity activity, final Handler handler, final LoadingDialog loadingDialog) {
        // The spinner is shown before the request, and every path below dismisses it from the
        // OkHttp thread.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        HttpClient.getInstance().get("https://api.app.example/mobile/level_up_unread", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
                dismiss(loadingDialog);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseData data = new Gson().fromJson(response.body().string(), ResponseData.class);
                    if (response.isSuccessful() && data.getErrcode() == 0) {
                        // Untyped data: the level arrives as a Double.
                        int level = ((Double) ((LinkedTreeMap) data.getData()).get("level_up_to")).intValue();
                        // Level 0 means there is no unread level-up: nothing is shown and nothing
                        // is marked read.
                        if (level != 0) {
                            handler.post(() -> showLevel(activity, level));
                            // The read mark is sent right after the popup is posted, without
                            // waiting for it to appear.
                            markLevelRead();
                        }
                    } else {
                        Logger.debug(TAG, "等级信息获取失败 " + data.getMessage());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "等级信息获取失败 " + Log.getStackTraceString(e));
                } finally {
                    dismiss(loadingDialog);
                }
            }
        });
    }

    private static void showLevel(Activity activity, int level) {
        // The post may run after the activity is gone, and then no popup is built.
        if (ActivityUtils.isActivityDestroyed(activity)) return;
        // isDestroyOnDismiss lets XPopup free the popup once it is closed.
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .asCustom(new DialogLivePopup(activity, level))
                .show();
    }

    private static void markLevelRead() {
        HttpClient.getInstance().get("https://api.app.example/mobile/level_up_readed", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(TAG, "E: " + Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed to release its connection.
                response.close();
            }
        });
    }

    private static void dismiss(LoadingDialog loadingDialog) {
        // A null or hidden dialog is skipped, so every path may call this.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
