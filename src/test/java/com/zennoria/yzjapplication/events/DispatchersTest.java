/*
 * Sets two listeners in turn on each of six static dispatchers, fires each once and records every
 * callback in one list. The single final assert requires only the second listener's entries, in
 * firing order, so each setter must replace rather than add. The item dispatchers get freshly
 * built beans, and the recorded flags show whether that same instance reached the callback.
 */
package com.zennoria.yzjapplication.events;

import android.widget.TextView;

import com.zennoria.yzjapplication.bean.MaterialBean_1;
import com.zennoria.yzjapplication.bean.MaterialBean_2;
import com.zennoria.yzjapplication.bean.MaterialBean_3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Each dispatcher hands every call to the listener that was set last, and to no earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchersTest {
    /**
     * Per-instance list. JUnit builds a new instance for each test, so entries never carry over.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void eachDispatcherCallsTheListenerSetLast() {
        RangeDispatcher.setHandler((from, to) -> calls.add("old range"));
        RangeDispatcher.setHandler((from, to) -> calls.add("range " + from + "-" + to));
        RangeDispatcher.dispatchRange(1, 2);

        IntPairDispatcher.setListener((key, value) -> calls.add("old pair"));
        IntPairDispatcher.setListener((key, value) -> calls.add("pair " + key + "=" + value));
        IntPairDispatcher.dispatchPair(3, 4);

        SizeDispatcher.setSink((oldSize, newSize) -> calls.add("old size"));
        SizeDispatcher.setSink((oldSize, newSize) -> calls.add("size " + oldSize + ">" + newSize));
        SizeDispatcher.dispatchSize(5, 6);

        final MaterialBean_2.DataBeanX.DataBean item2 = new MaterialBean_2.DataBeanX.DataBean();
        MaterialItemDispatcher.setCallback(item -> calls.add("old item"));
        // Identity comparison: "item true" is recorded only when the exact object passed to
        // dispatchItem arrives.
        MaterialItemDispatcher.setCallback(item -> calls.add("item " + (item == item2)));
        MaterialItemDispatcher.dispatchItem(item2);

        final MaterialBean_3.DataBeanX.DataBean item3 = new MaterialBean_3.DataBeanX.DataBean();
        MaterialSelectDispatcher.setCallback(item -> calls.add("old select"));
        MaterialSelectDispatcher.setCallback(item -> calls.add("select " + (item == item3)));
        MaterialSelectDispatcher.dispatchSelect(item3);

        final MaterialBean_1.DataBeanX.DataBean item1 = new MaterialBean_1.DataBeanX.DataBean();
        // MaterialListener takes three callbacks, so an inner class records them, tagged with its
        // name, instead of a lambda.
        MaterialDispatcher.setCallback(new Recorder("old"));
        MaterialDispatcher.setCallback(new Recorder("new"));
        MaterialDispatcher.dispatchClick(item1);
        MaterialDispatcher.dispatchLongClick(item1);
        // The view argument is null, and Recorder records only the key, so the bind call needs no
        // TextView.
        MaterialDispatcher.dispatchBind("key", null, item1);

        // Five single-callback dispatchers and the three MaterialDispatcher calls give eight
        // entries. An "old …" entry anywhere fails the assert.
        assertEquals(List.of("range 1-2", "pair 3=4", "size 5>6", "item true", "select true",
                "new click", "new long", "new bind key"), calls);
    }

    /**
     * Non-static, so it can add to the enclosing test's calls list.
     */
    private class Recorder implements MaterialListener {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onMaterialClick(MaterialBean_1.DataBeanX.DataBean item) {
            calls.add(name + " click");
        }

        @Override
        public void onMaterialBind(String key, TextView view, MaterialBean_1.DataBeanX.DataBean item) {
            calls.add(name + " bind " + key);
        }

        @Override
        public void onMaterialLongClick(MaterialBean_1.DataBeanX.DataBean item) {
            calls.add(name + " long");
        }
    }
}
