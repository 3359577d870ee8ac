// Stand-in for the game shell's Application (com.ace.gshell): a plain Application.
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
