// Stand-in for the LFilePicker library's constants (outside code no registry serves).
package com.leon.lfilepickerlibrary.utils;

public class Constant {
    /** Result extra: the picked paths as a String ArrayList. */
    public static final String RESULT_INFO = "paths";
}
