/*
 * Wraps each backend action the app uses in one method that builds a Params map, posts it
 * asynchronously and hands the result to an IRequestListener or an IUpdateUserInfoListener. Most
 * methods follow one path: they read fields from a model or from their arguments and put them
 * under the server's key names. They then post to a fixed action and, in onReceiveJSON, either
 * pass the raw JSON through or decode its data part into a model or list. A few methods check
 * their input first and report a failure straight to the listener with code -1, without any
 * network call. Picture upload runs in two stages: uploadPicture compresses and caches the image
 * on a new thread, then uploadFile sends the cached file from the main thread. postFeed, likeFeed
 * and cancelLikeFeed read the current class or user from ClassesManager or UserManager, so those
 * must hold a value before the call.
 */
package com.mirodor.classmate.yzyt.api;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.net.uploader.FileUploader;
import com.alviro.xui.util.ArrayUtil;
import com.alviro.xui.util.BitmapUtil;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui_1.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.TimeUtil;
import com.mirodor.classmate.yzyt.Constants;
import com.mirodor.classmate.yzyt.activity.VideoListActivity;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.CheckRecord;
import com.mirodor.classmate.yzyt.model.Classes;
import com.mirodor.classmate.yzyt.model.Notice;
import com.mirodor.classmate.yzyt.model.ParentalTask;
import com.mirodor.classmate.yzyt.model.StudentTask;
import com.mirodor.classmate.yzyt.model.TaskMessage;
import com.mirodor.classmate.yzyt.model.UserInfo;

import java.util.List;

/**
 * 服务器API
 */
public class BriviVanAPI {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one instance, which holds no per-request state.
     */
    private static BriviVanAPI singleton = new BriviVanAPI();

    /**
     * Private, so the static field above holds the only instance.
     */
    private BriviVanAPI() {
    }

    public static BriviVanAPI getInstance() {
        return singleton;
    }

    /**
     * 登录
     *
     * @param user...      请求用户类（包括用户名和密码和注册ID）
     * @param listener…登录回调监听类
     */
    public void signIn(UserInfo user, final IRequestListener<UserInfo> listener) {

        // Only the login name and password are checked below, so an empty or null registration ID
        // is still put into the request as is.
        String loginName = user.getLoginname();
        String password = user.getPassword();
        String registrationId = user.getRegistrationId();

        // Both credentials must be non-empty; otherwise no request is made and the listener gets
        // code -1 at once.
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password)) {
            Debuger.d("loginName=" + loginName + "、registrationId=" + registrationId);

            Params params = new Params();
            params.put("loginName", loginName);
            params.put("passWord", password);
            // The role comes from a build constant rather than from the user object, so every
            // login from this app sends the same role.
            params.put("userRole", Constants.USER_ROLE);
            params.put("registrationId", registrationId);

            String action = String.format("http://api.classmate.example:8086/brivivan/adminInfo/login_app");
            // The callback is built with the listener, and onReceiveJSON below is the hook that
            // receives the decoded response; this method supplies only how that payload becomes a
            // UserInfo.
            JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

                @Override
                protected void onReceiveJSON(JSON json) {
                    if (listener != null) {
                        // 获取服务器响应信息
                        String data = json.getData().toString();
                        // The data part is turned back into text and decoded into a new UserInfo,
                        // so the object given to onReceive is not the one passed to signIn.
                        UserInfo userInfo = JSONUtil.gson.fromJson(data, UserInfo.class);
                        listener.onReceive(userInfo);
                    }
                }
            });
        } else {
            listener.onError(-1, "用户名、密码不可为空");
        }
    }


    /**
     * 请求验证码
     *
     * @param cellPhoneNumber-…注册的手机号码
     * @param listener        …注册回调监听类
     */
    public void requestVerificationCode(String cellPhoneNumber, final IRequestListener<String> listener) {
        // An empty or null number is rejected locally with code -1 and never sent.
        if (TextUtils.isEmpty(cellPhoneNumber)) {
            listener.onError(-1, "手机号为空！");
        } else {
            Params params = new Params();
            params.put("phone", cellPhoneNumber);
            String action = String.format("http://api.classmate.example:8086/brivivan/adminInfo/getValidateCode_app");
            JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

                @Override
                protected void onReceiveJSON(JSON json) {
                    if (listener != null) {
                        // The listener gets the data part in its string form, not a parsed object.
                        listener.onReceive(json.getData().toString());
                    }
                }
            });
        }
    }

    /**
     * 修改用户信息，包括修改密码、绑定电话、修改头像
     *
     * @param userInfo-…用户类信息
     * @param listener-…监听
     */
    public void modifyUserInfo(UserInfo userInfo, final IUpdateUserInfoListener listener) {
        int userId = userInfo.getUserid();
        // A user ID of 0 counts as unset: no request is made and the listener hears code -1.
        if (userId == 0) {
            listener.onError(-1, "用户Id为空");
        } else {
            String phone = userInfo.getCellphone();
            String portraitUrl = userInfo.getPortraiturl();
            String password = userInfo.getPassword();

            Params params = new Params();
            // The ID is sent as text here, while most other methods put numbers directly.
            params.put("userId", Integer.toString(userId));
            // Each optional field is added only when non-empty, so one call can change any subset.
            // For example, a UserInfo carrying only a new password sends userId and passWord and
            // leaves phone and portrait out.
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
            if (!TextUtils.isEmpty(portraitUrl)) {
                params.put("portraitUrl", portraitUrl);
            }
            if (!TextUtils.isEmpty(password)) {
                params.put("passWord", password);
            }

            String action = String.format("http://api.classmate.example:8086/brivivan/adminInfo/updUserInfo_app");
            JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

                @Override
                protected void onReceiveJSON(JSON json) {
                    if (listener != null) {
                        // Success carries no payload; the listener is told only that the update
                        // went through, so it must update any local copy itself.
                        listener.onUpdateSucceed();
                    }
                }
            });
        }
    }

    /**
     * 根据用户Id请求该用户所负责的班级列表 请求班级列表信息
     *
     * @param userId-…用户Id
     * @param listener-…监听
     */
    public void requestClassListByUserId(int userId, final IRequestListener<List<Classes>> listener) {
        Params params = new Params();
        params.put("userId", userId);

        String action = String.format("http://api.classmate.example:8086/brivivan/cls/clsInfo_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // The data part is decoded as an array of Classes, and the list reaches the
                    // listener in the order the server gave.
                    List<Classes> list = JSONUtil.parseToList(json.getData().toString(), Classes.class);
                    listener.onReceive(list);
                }
            }
        });

    }

    /**
     * 根据班级Id请求该班级下面的学生信息列表
     *
     * @param classId-…班级Id
     * @param listener-…监听
     */
    public void requestStudentListByClassId(int classId, final IRequestListener<List<UserInfo>> listener) {
        Params params = new Params();
        params.put("clsId", classId);

        String action = String.format("http://api.classmate.example:8086/brivivan/cls/clsStus_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // Same decoding path as the class list, but each entry becomes a UserInfo.
                    List<UserInfo> list = JSONUtil.parseToList(json.getData().toString(), UserInfo.class);
                    listener.onReceive(list);
                }
            }
        });

    }

    /**
     * 为指定班级添加学生
     *
     * @param student-…学生参数
     * @param listener-…监听
     */
    public void addStudent(Params student, final IRequestListener<JSON> listener) {

        // The caller builds the whole Params, so the keys this action needs are the caller's job;
        // the raw response is passed through.
        String action = String.format("http://api.classmate.example:8086/brivivan/cls/addStus_app");
        JSONAsynHttpClient.create().post(action, student, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 根据学生学生Id，请求该学生的信息
     *
     * @param studentId-…学生Id
     * @param listener-…监听
     */
    public void requestStudentInfoById(int studentId, final IRequestListener<UserInfo> listener) {
        Params params = new Params();
        params.put("stuId", studentId);

        String action = String.format("http://api.classmate.example:8086/brivivan/cls/qryStus_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // Decodes a single object from the data part, not a list.
                    UserInfo userInfo = JSONUtil.gson.fromJson(json.getData().toString(), UserInfo.class);
                    listener.onReceive(userInfo);
                }
            }
        });
    }

    /**
     * 老师修改学生的信息
     *
     * @param student-…学生参数
     * @param listener-…监听
     */
    public void modifyStudentInfo(Params student, final IRequestListener<JSON> listener) {

        // As in addStudent, the request body is the caller's Params, sent unchanged.
        String action = String.format("http://api.classmate.example:8086/brivivan/cls/modifyStus_app");
        JSONAsynHttpClient.create().post(action, student, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 根据学生Id删除指定班级下的学生 请求删除指定班级下的学生
     *
     * @param studentId-…学生Id
     * @param listener-…监听
     */
    public void deleteStudentById(int studentId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("stuId", studentId);

        String action = String.format("http://api.classmate.example:8086/brivivan/cls/delStus_app");
        // Only the student ID is sent; no class ID goes with the delete.
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });

    }

    /**
     * 重置学生家长账号密码 请求重置学生密码
     *
     * @param studentId-…学生Id
     * @param listener- …监听
     */
    public void resetStudentPassword(@NonNull long studentId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // The student ID goes under the key userId, not stuId as in the other student calls.
        params.put("userId", studentId);

        String action = String.format("http://api.classmate.example:8086/brivivan/adminInfo/resetPwd_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 发布通知
     *
     * @param notice-…（老师编写的notice对象）
     * @param listener-…监听
     */
    public void postNotice(@NonNull Notice notice, final IRequestListener<JSON> listener) {

        notice.getCreatorId();
        notice.getClassId();
        notice.getTitle();
        notice.getContent();
        notice.getResIds();
        notice.getSchoolId();

        Params params = new Params();
        params.put("creatorId", notice.getCreatorId());
        params.put("classId", notice.getClassId());
        params.put("title", notice.getTitle());
        params.put("content", notice.getContent());
        // Resource IDs are optional: when they are empty or null the key is left out instead of
        // being sent empty.
        if (!StringUtil.isEmpty(notice.getResIds())) {
            params.put("resIds", notice.getResIds());
        }
        params.put("schoolId", notice.getSchoolId());

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileNotification/publish_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param userId   -…用户id
     * @param filePath –…文件路径
     * @param listener -…监听
     */
    public void uploadPicture(final @Nullable int userId, final @NonNull String filePath, final @NonNull IRequestListener<JSON> listener) {
        // Decoding, compressing and caching run on a new thread, so the caller does not wait for
        // them; the listener is reached later through uploadFile.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The cached file keeps the source file's suffix, with the current timestamp as
                // its base name.
                String fileName = TimeUtil.getCurrentTimeStamp() + "." + FileUtil.getFileSuffix(filePath);
                // The image is read from filePath and passed the bounds 500 and 500; the cached
                // result, not the original file, is what gets uploaded.
                Bitmap bitmap = BitmapUtil.comparess(filePath, 500, 500);
                // cachePath is final so both callbacks below can delete the same cached file.
                final String cachePath = LocalStorage.getInstance().putCache(bitmap, fileName);
                // userId is passed on unchanged, so a value of 0 or less means uploadFile leaves
                // it out.
                uploadFile(userId, cachePath, new IRequestListener<JSON>() {

                    @Override
                    public void onError(int code, String message) {
                        // 删除缓存
                        FileUtil.deleteFile(cachePath);
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onReceive(JSON response) {
                        // 删除缓存
                        FileUtil.deleteFile(cachePath);
                        if (listener != null) {
                            listener.onReceive(response);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 上传网络文件
     *
     * @param userId
     * @param filePath
     * @param listener
     */
    public void uploadFile(final @Nullable int userId, final @NonNull String filePath, final @NonNull IRequestListener<JSON> listener) {
        final Params params = new Params();
        // Only a positive user ID is sent; 0 or a negative value leaves the key out.
        if (userId > 0) {
            params.put("userId", userId);
        }
        // A missing file is reported to the listener with code -1, and no upload starts.
        if (!FileUtil.exist(filePath) && listener != null) {
            listener.onError(-1, "待上传的文件不存在！");
        } else {
            // 在主线程执行上传
            ThreadUtil.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // The uploader is created and started inside a Runnable posted to the main
                    // thread, so a call from uploadPicture's worker thread hands the network work
                    // back to the main thread. The file goes in the part named file, along with
                    // the optional userId.
                    new FileUploader("http://api.classmate.example:8086/brivivan/uploadFile/uploadLocal", params, filePath, "file").post(new FileUploader.OnUploaderListener() {

                        @Override
                        public void onUploadSucceed(String data) {
                            // The uploader returns raw text, so it is decoded into JSON here; the
                            // other requests leave that decoding to their callback.
                            JSON response = JSONUtil.gson.fromJson(data, JSON.class);
                            if (listener != null) {
                                // Only code 1000 counts as success. Any other code goes to onError
                                // with the server's message, so an upload that reached the server
                                // can still end up at the listener as an error.
                                if (response.getCode() != 1000) {
                                    listener.onError(response.getCode(), response.getMsg());
                                } else {
                                    listener.onReceive(response);
                                }
                            }
                        }

                        @Override
                        public void onUploadError(int code, String message) {
                            if (listener != null) {
                                // Transport failures keep the uploader's own code and message.
                                listener.onError(code, message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 根据页数、班级ID、登陆的老师ID，选择性地展示作业。
     * <p>
     * 只有 teacherUserId 大于 0 时才按老师筛选作业。
     *
     * @param pageIndex-…作业的页数
     * @param classId-…作业的年级id
     * @param teacherUserId-…作业的老师id
     * @param listener-…监听对象
     */
    public void requestParentalTaskList(@NonNull int pageIndex, @NonNull int classId, long teacherUserId, @NonNull final IRequestListener<List<ParentalTask>> listener) {
        Params params = new Params();
        params.put("pageIndex", pageIndex);
        params.put("classId", classId);
        // teaId is added only for a positive ID, so passing 0 asks for the class's tasks without a
        // teacher filter.
        if (teacherUserId > 0) {
            params.put("teaId", teacherUserId);
        }

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/getTaskList");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // Each entry in the data array becomes a ParentalTask for the requested page.
                    List<ParentalTask> list = JSONUtil.parseToList(json.getData().toString(), ParentalTask.class);
                    listener.onReceive(list);
                }

            }
        });
    }

    /**
     * 删除作业
     *
     * @param taskId – 作业id
     * @param listener- …监听
     */
    public void deleteParentalTask(@NonNull int taskId, @NonNull final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("taskId", taskId);
        // Deletion goes through the general update action with isDeleted set to 1, not through a
        // separate delete action.
        params.put("isDeleted", 1);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/updateTask");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 根据班级ID、老师、或者家长选择出班级对应的学生或者老师信息。
     *
     * @param classId-…班级ID
     * @param userRole-…用户角色
     * @param listener-…监听对象
     */
    public void requestContactList(@NonNull int classId, @NonNull int userRole, @NonNull final IRequestListener<List<UserInfo>> listener) {
        Params params = new Params();
        params.put("clsId", classId);
        // The role is passed through unchecked and tells the server which kind of class members to
        // return.
        params.put("userRole", userRole);

        String action = String.format("http://api.classmate.example:8086/brivivan/cls/clsTeaAndStu_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // The data part decodes to UserInfo entries, the same type used for students
                    // in the other class calls.
                    List<UserInfo> list = JSONUtil.parseToList(json.getData().toString(), UserInfo.class);
                    listener.onReceive(list);
                }
            }
        });
    }

    /**
     * 根据classId和date查询班级对应的签到记录
     *
     * @param classId- …班级ID
     * @param date
     * @param listener-…监听对象
     */
    public void requestCheckRecord(@NonNull int classId, @NonNull String date, final @NonNull IRequestListener<CheckRecord> listener) {
        Params params = new Params();
        params.put("clsId", classId);
        // Every dash, space and colon is stripped, so a year-month-day date with dashes is sent as
        // its digits run together, and any time part adds its digits to the end.
        params.put("day", date.replace("-", "").replace(" ", "").replace(":", ""));

        String action = String.format("http://api.classmate.example:8086/brivivan/attendClsRecord/list_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // The data part decodes to one CheckRecord for the whole class and day, not a
                    // list.
                    CheckRecord result = JSONUtil.gson.fromJson(json.getData().toString(), CheckRecord.class);
                    listener.onReceive(result);
                }
            }
        });
    }

    /**
     * 根据classId和date修改学生的签到状态
     *
     * @param stuIds-…学生ID
     * @param date
     * @param classId- …班级ID
     * @param state-…签到状态
     * @param listener-…监听对象
     */
    public void modifyCheckRecord(@NonNull int[] stuIds, @NonNull String date, @NonNull int classId, @NonNull int state, @NonNull final IRequestListener<JSON> listener) {
        Params params = new Params();
        // Same date handling as in requestCheckRecord, so both calls send the day in the same
        // form.
        params.put("day", date.replace("-", "").replace(" ", "").replace(":", ""));
        params.put("clsId", classId);
        params.put("status", state);

        // With a null array the stuIds key is left out; an empty array still sends it as an empty
        // string.
        if (stuIds != null) {
            String studentIds = "";
            // Builds a list with a comma after each ID, so {3, 7, 12} becomes 3,7,12, before the
            // trim below turns it into 3,7,12.
            for (int id : stuIds) {
                studentIds += id;
                studentIds += ",";
            }
            // 去掉末尾的逗号
            if (studentIds.length() > 0) {
                // The length check matters because an empty array leaves an empty string, and
                // substring with an end of -1 would throw.
                studentIds = studentIds.substring(0, studentIds.length() - 1);
            }
            params.put("stuIds", studentIds);
        }

        String action = String.format("http://api.classmate.example:8086/brivivan/attendClsRecord/setStatus_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 获取未读通知条数
     *
     * @param schoolId
     * @param userId
     * @param classId
     * @param listener
     */
    public void requestUnreadNoticeNumber(@NonNull long schoolId, @NonNull long userId, @NonNull int classId, @NonNull final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("schoolId", schoolId);
        params.put("userId", userId);
        params.put("clsId", classId);
        // The role again comes from the build constant, so unread counts are asked for this app's
        // own role.
        params.put("userRole", Constants.USER_ROLE);

        String action = String.format("http://api.classmate.example:8086/brivivan/userNotification/getNotRead_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 获取班级动态
     *
     * @param classId
     * @param feedType
     * @param pageIndex
     * @param listener
     */
    public void requestFeedList(@NonNull int classId, @NonNull int feedType, @NonNull int pageIndex, @NonNull final IRequestListener<List<Feed>> listener) {
        Params params = new Params();
        params.put("clsId", classId);
        // Page size is fixed at 10, and pageIndex is sent as pageNow.
        params.put("pageSize", 10);
        params.put("pageNow", pageIndex);
        // A feedType of 0 or less adds no messageType, so every kind is listed. Type 4 is sent as
        // 4, and any other positive type is shifted down by one, so 1 becomes 0 and 3 becomes 2.
        if (feedType > 0) {
            if (feedType == 4) {
                params.put("messageType", 4);
            } else {
                params.put("messageType", feedType - 1);
            }
        }

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/list_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // The data part decodes into Feed entries for the requested page.
                    List<Feed> result = JSONUtil.parseToList(json.getData().toString(), Feed.class);
                    listener.onReceive(result);
                }
            }
        });
    }

    /**
     * 发表动态
     *
     * @param feed
     * @param listener
     */
    public void postFeed(@NonNull Feed feed, @NonNull final IRequestListener<JSON> listener) {
        Params params = new Params();

        // The class comes from ClassesManager's current selection, not from the feed, so the feed
        // goes to whatever class is selected at call time.
        Classes classes = ClassesManager.getInstance().get();
        if (classes == null) {
            // With no selected class nothing is sent, and the listener gets code -1.
            listener.onError(-1, "当前选定班级为null");
        } else {
            params.put("clsId", classes.getClsid());
            params.put("messageType", feed.getType());
            // The creator's ID is read from the feed's creator object, so that object must be set.
            params.put("creatorId", feed.getCreator().getUserId());
            params.put("content", feed.getContent());
            params.put("schoolId", classes.getSchoolid());
            // Resource IDs are joined with commas only when the list has entries; otherwise the
            // key is left out.
            if (feed.getResouces() != null && feed.getResouces().size() > 0) {
                params.put("resIds", ArrayUtil.toString(feed.getResouces(), ","));
            }

            String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/clsMsgCreate_app");
            JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

                @Override
                protected void onReceiveJSON(JSON json) {
                    if (listener != null) {
                        listener.onReceive(json);
                    }
                }
            });
        }
    }

    /**
     * 删除动态
     *
     * @param feed
     * @param listener
     */
    public void deleteFeed(@NonNull Feed feed, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("messageId", feed.getMessageId());
        // The message ID and the ID of its creator are both sent with the delete.
        params.put("creatorId", feed.getCreator().getUserId());

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/deleteClsMsg_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 喜欢动态
     *
     * @param feed
     * @param listener
     */
    public void likeFeed(@NonNull Feed feed, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("messageId", feed.getMessageId());
        // The liking user is the one held by UserManager, not the feed's creator, so a user must
        // be stored there before this call.
        params.put("favourUserId", UserManager.getInstance().get().getUserid());

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/insertFavour_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 取消喜欢
     *
     * @param feed
     * @param listener
     */
    public void cancelLikeFeed(@NonNull Feed feed, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("messageId", feed.getMessageId());
        // Uses the same keys and the same user source as likeFeed, so it names the same message
        // and user pair the like was sent with.
        params.put("favourUserId", UserManager.getInstance().get().getUserid());

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/cancleFavour_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 发表评论
     *
     * @param comment
     * @param listener
     */
    public void postFeedComment(@NonNull FeedComment comment, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("messageId", comment.getMessageId());
        params.put("content", comment.getContent());
        // The comment's creator is sent as commentUserId.
        params.put("commentUserId", comment.getCreatorId());

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/insertComment_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 删除评论
     *
     * @param comment
     * @param listener
     */
    public void deleteFeedComment(@NonNull FeedComment comment, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // Only the comment's own ID is sent; the message ID is not needed here.
        params.put("messageCommentId", comment.getCommentId());

        String action = String.format("http://api.classmate.example:8086/brivivan/classMessage/deleteComment_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 更新学生的作业状态
     *
     * @param taskId
     * @param studentId
     * @param status
     * @param listener
     */
    public void updateParentalTaskStatus(@NonNull long taskId, @NonNull long studentId, @NonNull int status, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // Sets the status of one student on one task; the status value is passed through as given.
        params.put("taskId", taskId);
        params.put("studentId", studentId);
        params.put("status", status);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/updateTaskStatus");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 获取作业对应的学生列表
     *
     * @param taskId
     * @param classId
     * @param listener
     */
    public void requestParentalTaskStudentList(@NonNull long taskId, @NonNull int classId, final IRequestListener<List<StudentTask>> listener) {
        Params params = new Params();
        params.put("taskId", taskId);
        params.put("classId", classId);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/getStudentList");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    // Each entry decodes to a StudentTask for the given task and class.
                    List<StudentTask> list = JSONUtil.parseToList(json.getData().toString(), StudentTask.class);
                    listener.onReceive(list);
                }
            }
        });
    }

    /**
     * Posts the school and class IDs and decodes the data part into the Video type nested in
     * VideoListActivity, so the fields of that type decide what gets parsed.
     */
    public void requestOnlineVideoList(@NonNull long schoolId, @NonNull long clsId, final IRequestListener<List<VideoListActivity.Video>> listener) {
        Params params = new Params();
        params.put("schoolId", schoolId);
        params.put("clsId", clsId);

        String action = String.format("http://api.classmate.example:8086/brivivan/camera/list_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    List<VideoListActivity.Video> list = JSONUtil.parseToList(json.getData().toString(), VideoListActivity.Video.class);
                    listener.onReceive(list);
                }
            }
        });
    }

    /**
     * Sends the user, the class and the build's role, and passes the raw response through; the key
     * here is role, while other calls use userRole.
     */
    public void requestNewParentalTaskNumber(@NonNull long userId, @NonNull long classId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("userId", userId);
        params.put("clsId", classId);
        params.put("role", Constants.USER_ROLE);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/getJobMsgNum");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 提交作业批改数据
     *
     * @param taskId
     * @param classId
     * @param correcting
     * @param listener
     */
    public void sumbitTaskCorrectData(@NonNull long taskId, @NonNull int classId, @NonNull String correcting, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("taskId", taskId);
        params.put("classId", classId);
        // The correcting string is sent exactly as the caller built it.
        params.put("correcting", correcting);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/teacherCorrectTask");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * Requests one student's answers on one task in a class and decodes them into TaskMessage
     * entries.
     */
    public void requestTaskMessageList(@NonNull long taskId, @NonNull long studentId, @NonNull int classId, final IRequestListener<List<TaskMessage>> listener) {
        Params params = new Params();
        params.put("taskId", taskId);
        params.put("studentId", studentId);
        params.put("clsId", classId);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileJob/getStudentAnswerList");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                // The parse runs before the listener check and is given the data part itself
                // rather than its string form.
                List<TaskMessage> list = JSONUtil.parseToList(json.getData(), TaskMessage.class);
                if (listener != null) {
                    listener.onReceive(list);
                }
            }
        });
    }

    /**
     * 删除通知
     *
     * @param notificationId
     * @param listener
     */
    public void deleteNotic(@NonNull String notificationId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // The notification ID is a String here, while the other calls send numeric IDs.
        params.put("notificationId", notificationId);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileNotification/delete_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {

            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 获取班级播报信息内容
     *
     * @param classId
     * @param listener
     */
    public void speakData(int classId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // Only the class ID is sent, and the raw response is passed to the listener.
        params.put("clsId", classId);

        String action = String.format("http://api.classmate.example:8086/brivivan/attendClsRecord/clsReport_app");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 获取班级播放状态
     *
     * @param userId
     * @param listener
     */
    public void speakIscb(@NonNull int userId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // The user ID is the only parameter for reading the player state.
        params.put("userId", userId);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileNotification/getClassPlayerState");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 修改班级播放状态
     *
     * @param userId
     * @param isOpen
     * @param listener
     */
    public void speakChange(@NonNull int userId, @NonNull int isOpen, final IRequestListener<JSON> listener) {
        Params params = new Params();
        params.put("userId", userId);
        // isOpen is sent as an int value chosen by the caller.
        params.put("isOpen", isOpen);

        String action = String.format("http://api.classmate.example:8086/brivivan/mobileNotification/updClassPlayerState");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }

    /**
     * 退出账号
     *
     * @param userId
     * @param listener
     */
    public void getOut(@NonNull int userId, final IRequestListener<JSON> listener) {
        Params params = new Params();
        // Only the user ID is sent to the quit action, and the raw response goes back to the
        // listener.
        params.put("userId", userId);

        String action = String.format("http://api.classmate.example:8086/brivivan/adminInfo/quit");
        JSONAsynHttpClient.create().post(action, params, new JSONRequestCallback(listener) {
            @Override
            protected void onReceiveJSON(JSON json) {
                if (listener != null) {
                    listener.onReceive(json);
                }
            }
        });
    }


}
