package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Fragment的基类
 * 提供Coroutine作用域支持
 */
public abstract class BaseFragment extends Fragment implements CoroutineScope {
    
    /** Coroutine任务 */
    public Job job;

    
    /**
     * Scope bound to job; valid only between onCreate and onDestroy.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return this.job.plus(Dispatchers.getMain());
    }

    /**
     * 创建内容视图
     * @param inflater 布局填充器
     * @param container 父容器
     * @param savedInstanceState 保存的状态
     * @return 内容视图
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The saved state is not forwarded; null is passed to the superclass instead.
        super.onCreate(null);

        // Each creation gets a fresh job, since the previous one was cancelled in onDestroy.
        this.job = JobKt.Job(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels all coroutines started from this fragment.
        this.job.cancel((java.util.concurrent.CancellationException) null);
    }
}
