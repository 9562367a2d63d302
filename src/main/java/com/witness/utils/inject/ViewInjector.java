package com.witness.utils.inject;

import android.app.Activity;
import android.view.View;

import com.witness.utils.annotation.LayoutBinding;
import com.witness.utils.annotation.ViewBinding;

import java.lang.reflect.Field;
import java.util.function.IntFunction;

/** Sets layouts from @LayoutBinding and fields from @ViewBinding. */
public class ViewInjector {
    private static final ViewInjector INSTANCE = new ViewInjector();

    public static ViewInjector getInstance() {
        return INSTANCE;
    }

    public void injectLayout(Activity activity) {
        LayoutBinding binding = activity.getClass().getAnnotation(LayoutBinding.class);
        if (binding != null && binding.layout() != 0) {
            activity.setContentView(binding.layout());
        }
    }

    public void injectActivity(Activity activity) {
        inject(activity, activity::findViewById, true);
    }

    /** When clicks is true, views marked clickable get target (a View.OnClickListener) as listener. */
    public void injectViews(Object target, View root, boolean clicks) {
        if (root != null) {
            inject(target, root::findViewById, clicks);
        }
    }

    private void inject(Object target, IntFunction<View> root, boolean clicks) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field f : c.getDeclaredFields()) {
                ViewBinding vb = f.getAnnotation(ViewBinding.class);
                if (vb == null) {
                    continue;
                }
                View v = root.apply(vb.id());
                try {
                    f.setAccessible(true);
                    f.set(target, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (clicks && vb.clickable() && v != null) {
                    v.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
