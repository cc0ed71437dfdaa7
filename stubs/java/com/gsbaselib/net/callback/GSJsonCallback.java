/*
 * Stand-in for the maker's base library com.gsbaselib (not served): GSJsonCallback, reads the body as
 * a GSHttpResponse whose body has the type the subclass names (GSJsonCallback<LessonBean> gives a
 * GSHttpResponse<LessonBean>).
 */
package com.gsbaselib.net.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GSJsonCallback<T> extends AbsGsCallback<GSHttpResponse<T>> {
    @Override
    public GSHttpResponse<T> getResult() {
        return JSON.parseObject(mResponse, new ParameterizedTypeImpl(new Type[]{bodyType()}, null, GSHttpResponse.class));
    }

    /** 子类声明的 T，找不到时按 JSON 对象读 */
    private Type bodyType() {
        for (Class<?> c = getClass(); c != null && c != GSJsonCallback.class; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
                if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return Object.class;
    }

    /** 答案不成功（status 不为 1）时提示其 message；返回 status，没有答案时 -1 */
    public int showResponseErrorMessage(GSHttpResponse<?> result) {
        if (result == null) return -1;
        if (result.status != 1 && result.message != null && !result.message.isEmpty()) {
            com.gsbaselib.utils.ToastUtil.showToast(result.message);
        }
        return result.status;
    }
}
