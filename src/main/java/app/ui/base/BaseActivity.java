/*
 * Base activity that passes its base context through LocaleUtil.applyLocale and acts as a
 * coroutine scope whose context is job plus the main dispatcher. onCreate stores the activity as
 * context and makes a new Job; onDestroy cancels it, which cancels coroutines started in this
 * scope. Before onCreate, job is null and getCoroutineContext fails.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.LocaleUtil;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Activity的基类
 * 提供上下文、Coroutine作用域和语言环境支持
 */
public class BaseActivity extends AppCompatActivity implements CoroutineScope {
    
    /** 上下文 */
    public Context context;
    
    /** Coroutine任务 */
    public Job job;

    
    /**
     * 获取上下文
     * @return Context对象
     */
    public final Context getAppContext() {
        return this.context;
    }

    /**
     * 附加上下文并应用语言设置
     * @param context 原始上下文
     */
    @Override
    public void attachBaseContext(Context context) {
        // 应用语言设置
        super.attachBaseContext(LocaleUtil.INSTANCE.applyLocale(context));
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.job.plus(Dispatchers.getMain());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.context = this;
        // Job(null) has no parent, so cancelling it affects only this activity's coroutines.
        this.job = JobKt.Job(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.job.cancel((java.util.concurrent.CancellationException) null);
    }
}
