/*
 * Supplies the fully qualified names of the stub proxy activities in this package, built from one
 * semicolon-joined string.
 */
package com.alvavia.live.lite;

import java.util.Arrays;
import java.util.List;

public class StubActList {

    /**
     * Splitting on ";" drops the trailing empty piece after the final semicolon, giving 26 names:
     * 13 main and 13 bytelive entries, with each standard class listed twice. Each call builds a
     * new fixed-size list from Arrays.asList, so callers cannot add or remove entries.
     */
    public static List<String> getStubActList() {
        return Arrays.asList("com.alvavia.live.lite.Activity_main_standard;com.alvavia.live.lite.Activity_main_standard;com.alvavia.live.lite.Activity_main_singleTask1;com.alvavia.live.lite.Activity_main_singleTask2;com.alvavia.live.lite.Activity_main_singleTask3;com.alvavia.live.lite.Activity_main_singleTop4;com.alvavia.live.lite.Activity_main_singleTask4;com.alvavia.live.lite.Activity_main_singleTop3;com.alvavia.live.lite.Activity_main_singleTop6;com.alvavia.live.lite.Activity_main_singleTop5;com.alvavia.live.lite.Activity_main_singleTop2;com.alvavia.live.lite.Activity_main_singleTop1;com.alvavia.live.lite.Activity_main_singleInstance1;com.alvavia.live.lite.Activity_bytelive_standard;com.alvavia.live.lite.Activity_bytelive_standard;com.alvavia.live.lite.Activity_bytelive_singleTask1;com.alvavia.live.lite.Activity_bytelive_singleTask2;com.alvavia.live.lite.Activity_bytelive_singleTask3;com.alvavia.live.lite.Activity_bytelive_singleTop4;com.alvavia.live.lite.Activity_bytelive_singleTask4;com.alvavia.live.lite.Activity_bytelive_singleTop3;com.alvavia.live.lite.Activity_bytelive_singleTop6;com.alvavia.live.lite.Activity_bytelive_singleTop5;com.alvavia.live.lite.Activity_bytelive_singleTop2;com.alvavia.live.lite.Activity_bytelive_singleTop1;com.alvavia.live.lite.Activity_bytelive_singleInstance1;".split(";"));
    }

}
