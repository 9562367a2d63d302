// Stand-in for the emoticon keyboard library's com.keyboard.utils.EmoticonsKeyboardBuilder (not
// served). The stand-in keyboard ships no emoticon sets, so the set list is empty.
package com.keyboard.utils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsKeyboardBuilder {
    public final Builder builder;

    public EmoticonsKeyboardBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final List<Object> emoticonSetBeanList = new ArrayList<>();

        public List<Object> getEmoticonSetBeanList() {
            return emoticonSetBeanList;
        }
    }
}
