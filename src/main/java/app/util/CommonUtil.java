/*
 * Stateless helpers for the app's screens. They turn second counts and "yyyy-MM-dd HH:mm:ss"
 * strings into clock-style durations, whole-minute counts and a date-time range label. They also
 * cover image picking, screen size, permission checks, dp conversion, regex checks, password field
 * visibility and a sign-out dialog. The string-based time methods parse with SimpleDateFormat in
 * the default time zone and take the difference in whole seconds. They pass that difference to
 * formatHms or formatMinutesCeil and catch every parse failure.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.evmevik.ipimmeeting.R;
import com.evmevik.ipimmeeting.ui.login.LoginActivity;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public final class CommonUtil {
    /**
     * Every method is static and can be called without this instance; the private constructor
     * keeps it the only one.
     */
    public static final CommonUtil INSTANCE = new CommonUtil();

    private CommonUtil() { }

    /**
     * 把数字转化成24进制位"HH:mm:ss"格式
     * @param timestamp         秒数
     * @return                  转换后时间字符串
     */
    @NotNull
    public static String formatHms(int timestamp) {
        int hour = 0;
        int minute = 0;
        int second = 0;

        //计算小时、分钟、秒
        int leftSecond = timestamp % 3600;
        // Splits the count into hours and a remainder: 3725 gives hour 1 and leftSecond 125, which
        // becomes minute 2 and second 5, so "01:02:05"; 7200 leaves leftSecond 0 and gives
        // "02:00:00".
        if (timestamp >= 3600) {
            hour = timestamp / 3600;
            if (leftSecond != 0) {
                if (leftSecond >= 60) {
                    minute = leftSecond / 60;
                    second = leftSecond % 60;
                } else {
                    second = leftSecond;
                }
            } else {
                // 整小时的情况
                second = 0;
            }
        } else {
            // Under an hour the hour field stays 0 and the count splits directly, so 59 gives
            // "00:00:59".
            hour = 0;
            minute = timestamp / 60;
            second = timestamp % 60;
        }
        String showMinute = "";
        String showSecond = "";

        // Single-digit fields get a leading zero; values below zero are printed as they are,
        // without padding.
        if (minute < 0 || 9 < minute) {
            showMinute = String.valueOf(minute);
        } else {
            showMinute = "0" + minute;
        }

        if (second < 0 || 9 < second) {
            showSecond = String.valueOf(second);
        } else {
            showSecond = "0" + second;
        }

        String duration = "";
        // Hours are padded to two digits but never cut, so 36000 gives "10:00:00" and 360000 gives
        // "100:00:00".
        if (hour == 0) {
            duration = "00" + ":" + showMinute + ":" + showSecond;
        } else if (hour >= 10) {
            duration = hour + ":" + showMinute + ":" + showSecond;
        } else if (hour < 10) {
            duration = "0" + hour + ":" + showMinute + ":" + showSecond;
        }

        return duration;
    }

    /**
     * 格式时间从参数时间startTime起至endTime时间的时间表
     * @param startTime             开始时间
     * @param endTime               结束时间(毫秒)
     * @return                      时间表字符串("HH:mm:ss"格式)
     */
    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static String formatTimeSince(String startTime, final long endTime) {
        String timeFrom = "";
        try {
            // 时间格式："yyyy-MM-dd HH:mm:ss"
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            // The start is read in the default time zone and compared with endTime as epoch
            // milliseconds: an end 90500 ms after the start gives 90 seconds and "00:01:30". Any
            // parse failure, a null start included, is caught and leaves "".
            Date fs = sdf.parse(startTime);
            Date ft = new Date(endTime);
            long times = (ft.getTime() - fs.getTime()) / 1000;
            timeFrom = formatHms((int)times);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeFrom;
    }

    /**
     * 格式化时间表为"hh:mm:ss"格式
     * @param startTime             开始时间字符串
     * @param endTime               结束时间字符串
     * @return                      时间表字符串("HH:mm:ss"格式)
     */
    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static String formatDurationBetween(String startTime, String endTime) {
        String timeFrom = "";
        try {
            // 时间格式："yyyy-MM-dd HH:mm:ss"
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same arithmetic as formatTimeSince, but both ends are parsed from strings; if either
            // fails, the result is "".
            Date fs = sdf.parse(startTime);
            Date ft = sdf.parse(endTime);

            long times = (ft.getTime() - fs.getTime()) / 1000;
            timeFrom = formatHms((int)times);
        } catch( Exception e) {
            e.printStackTrace();
        }

        return timeFrom;
    }

    /**
     * 格式化显示时间段为"yyyy-MM-dd HH:mm~HH:mm"格式
     * @param startTime             开始时间
     * @param endTime               结束时间
     * @return                      时间段显示字符串
     */
    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static String formatTimeRange(String startTime, String endTime) {
        String time = "";
        // DateFormat.parse reads from the start of each string, so a trailing ":ss" is ignored. If
        // either parse fails, nothing is assigned and "" is returned, never half a range.
        try {
            // 时间格式："yyyy-MM-dd HH:mm"
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            // 开始时间显示 yyyy-MM-dd HH:mm，结束时间只显示 HH:mm
            time = sdf.format(sdf.parse(startTime)) + "~"
                    + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(sdf.parse(endTime));
        } catch( Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * 将秒数格式化为分钟数（向上取整）
     * @param timestamp 秒数
     * @return  时间字符串
     */
    @NotNull
    public static String formatMinutesCeil(int timestamp) {
        // Rounds up with a floor of one minute: 125 gives min 2 plus a remainder of 5, so "3"; 120
        // gives "2"; anything under 60, including 0 and negatives, gives "1".
        int min = timestamp / 60;
        if (min > 0) {
            return String.valueOf(timestamp % 60 > 0 ? min + 1 : min);
        } else {
            // 确保分钟最少为1
            return "1";
        }
    }

    /**
     * 计算startTime到endTime的分钟数
     * @param startTime
     * @param endTime
     * @return  返回分钟数的时间字符串
     */
    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static String durationMinutesBetween(String startTime, String endTime) {
        long timeFrom = 0;

        try {
            // 时间格式："yyyy-MM-dd HH:mm:ss"
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            // A parse failure returns "" at once instead of going through the formatter. A
            // successful parse always yields at least "1", even when the end is not after the
            // start.
            Date fs = sdf.parse(startTime);
            Date ft = sdf.parse(endTime);
            long diff = ft.getTime() - fs.getTime();
            long sec = diff / 1000;

            timeFrom = sec;
        } catch( Exception e ) {
            e.printStackTrace();
            return "";
        }

        return formatMinutesCeil((int)timeFrom);
    }

    /**
     * 打开本地图片Action
     * @return  Intent对象
     */
    @NotNull
    public static Intent createImagePickerIntent() {
        Intent choosePictureIntent = null;
        // From KitKat on, GET_CONTENT with CATEGORY_OPENABLE asks for openable image content;
        // older versions pick from the external MediaStore images collection.
        if (isKitkatOrLater()) {
            choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            choosePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            choosePictureIntent.setType("image/*");
        } else {
            choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        return choosePictureIntent;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(@NotNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(@NotNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 某权限是否授权
     * @return true 已授权，false 未授权
     */
    public static boolean isPermissionGranted(@NotNull Context context, @NotNull String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(@NotNull Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5 and becomes 28.
        return (int)(dp * scale + 0.5f);
    }

    /**
     * 正则表达式验证
     */
    public static boolean matchesRegex(@NotNull String pRegex, @NotNull String pResource) {
        boolean matches = true;
        // Null or empty input is rejected before matching, and Pattern.matches needs the whole
        // string to match.
        if (!TextUtils.isEmpty(pResource)) {
            matches = Pattern.matches(pRegex, pResource);
        } else {
            matches = false;
        }
        return matches;
    }

    public static void setPasswordVisible(@NotNull EditText editText, boolean visible) {
        // The caret is saved before the transformation swap and put back afterwards, so toggling
        // visibility leaves the cursor where the user was typing.
        int index = editText.getSelectionStart();
        editText.setTransformationMethod(visible ?
                HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        editText.postInvalidate();
        editText.setSelection(index);
    }

    public static void setEyeIcon(@NotNull ImageView imageView, boolean visible) {
        // Takes the same flag as setPasswordVisible: the open eye for shown text, the closed eye
        // for masked text.
        imageView.setImageResource(visible ? R.drawable.ic_eye_on : R.drawable.ic_eye_off);
    }

    public static void showLogoutDialog(@NotNull Context context, int messageId) {
        // Uses the logout string as the title and passes no cancel value.
        showLogoutDialog(context, messageId, R.string.logout, null);
    }

    /** The same sign-out; with a cancel button the user may decline it (the profile tab's own question). */
    public static void showLogoutDialog(@NotNull Context context, int messageId, Object title, Integer cancel) {
        // Confirming clears the stored session first and only then starts the login screen.
        // NEW_TASK with CLEAR_TASK removes the task's existing activities so login becomes its
        // only one, and NEW_TASK also allows starting from a non-activity context.
        DialogHelper.INSTANCE.show(context, messageId, title, R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int position) {
                PrefsStore.instance.clearSession();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }, cancel);
    }

    /**
     * 检查系统版本是否在KITKAT之后
     */
    public static boolean isKitkatOrLater() {
        boolean state = false;
        try {
            // Compares against API level 19; if the check throws, the failure is logged and false
            // sends createImagePickerIntent to the ACTION_PICK form.
            state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CommonUtil", "wrong in versionAfterKitkat() ");
        }
        return state;
    }
}
