package com.lanlazo.broccoli;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR-w411dp-h891dp-xxhdpi")
public class KeyboardServiceTest {
    @Test
    public void typesTwoSetKorean() {
        ImeHarness ime = new ImeHarness();
        ime.type("ㅎㅏㄴㄱㅡㄹ");
        assertEquals("한글", ime.text());
    }
}
