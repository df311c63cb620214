// Stand-in for the iFlytek speech SDK, which isn't served: there is no engine, so init reports
// failure and every synthesis is logged and completes at once (on the main looper) with a "no engine" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {

	private static final int NO_ENGINE = 21001;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (listener != null) {
			s.main.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(NO_ENGINE);
				}
			});
		}
		return s;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		android.util.Log.d("iFlytek", "no engine to speak: " + text);
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(new SpeechError(NO_ENGINE, "no speech engine in this build"));
				}
			});
		}
		return 0;
	}
}
