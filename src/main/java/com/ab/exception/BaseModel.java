package com.ab.exception;

import android.content.Context;
import android.content.Intent;

/** 
 * 描述：抽象Model类
 */
public abstract class BaseModel {
    /** 上下文对象*/
    protected Context mContext;

    /**
     * 构造方法.
     *
     * @param context 上下文
     */
    public BaseModel(Context context) {
        // Kept for the model's lifetime; both jumpToActivity overloads start activities through
        // it.
        this.mContext = context;
    }
    
    /**
     * 功能描述：销毁方法.
     */
    public abstract void destroy();
    
    /**
     * 功能描述：跳转新页面.
     * @param intent Intent
     */
    public void jumpToActivity(Intent intent) {
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and neither
        // overload adds any flag to the intent.
        mContext.startActivity(intent);
    }
    
    /**
     * 功能描述：跳转新页面.
     * @param cls Class
     */
    public void jumpToActivity(Class<?> cls) {
        mContext.startActivity(new Intent(mContext, cls));
    }

    public interface IUpdateUI {
        /**
         * 功能描述：刷新界面
         * @param action 刷新动作
         * @param obj 附加数据
         */
        public void updateUI(int action, Object obj);
    }
    
}
