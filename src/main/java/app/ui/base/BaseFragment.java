package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import i.a.p1;
import i.a.u0;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Fragment的基类
 * 提供Coroutine作用域支持
 */
public abstract class BaseFragment extends Fragment implements CoroutineScope {
    
    /** Coroutine任务 */
    public Job job;

    
    /**
     * Scope bound to job; valid only between b0 and i0.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return this.job.plus(u0.c());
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
    public void b0(Bundle bundle) {
        // The saved state is not forwarded; null is passed to the superclass instead.
        super.b0(null);

        // Each creation gets a fresh job, since the previous one was cancelled in i0.
        this.job = p1.b(null, 1, null);
    }

    @Override
    public void i0() {
        super.i0();

        // Cancels all coroutines started from this fragment.
        Job.DefaultImpls.a(this.job, null, 1, null);
    }
}
