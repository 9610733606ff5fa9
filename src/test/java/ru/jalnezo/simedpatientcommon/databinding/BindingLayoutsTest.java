package ru.jalnezo.simedpatientcommon.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import ru.jalnezo.aura.R;


/** Inflates the layout of every compiled binding class through its inflate: a view missing from a layout fails it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (URL dir : java.util.Collections.list(getClass().getClassLoader().getResources("ru/jalnezo/simedpatientcommon/databinding"))) {
            names.addAll(java.util.Arrays.asList(new File(dir.toURI()).list((d, n) -> n.endsWith("Binding.class"))));
        }
        // An activity context: custom views such as DateTimeRecordView take their view model from it
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int count = 0;
        for (String name : names) {
            // app_bar_main holds the nav host, whose start destination needs the main activity: the main-screen test inflates it there
            if (name.equals("AppBarMainBinding.class")) continue;
            Class<?> binding = Class.forName("ru.jalnezo.simedpatientcommon.databinding." + name.replace(".class", ""));
            try {
                ViewBinding b = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertNotNull(name, b.getRoot());
            } catch (InvocationTargetException e) {
                throw new AssertionError(name + ": " + e.getCause(), e.getCause());
            }
            count++;
        }
        assertTrue(count > 0);
    }
}
