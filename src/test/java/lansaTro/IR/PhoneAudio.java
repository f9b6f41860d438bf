/*
 * Shadows AudioTrack so IR signals played as sound can be checked. It reports a native output rate
 * of RATE and records a copy of every buffer written to any track into a shared list. played waits
 * for the n-th buffer; marksAndSpaces decodes it into frame counts, and expected derives the same
 * counts from a Pronto code. reset must run before each test: it restarts capture and nulls the IR
 * classes' static singletons by reflection, so they are built anew.
 */
package lansaTro.IR;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener;

import android.media.AudioTrack;

/**
 * Host side of the phone's audio output: Robolectric's AudioTrack reports a native sample rate of
 * 0, a phone's reports its mixer rate. Register with @Config(shadows = PhoneAudio.class). It also
 * keeps the PCM written to the tracks so a test can read the IR marks and spaces back.
 */
@Implements(AudioTrack.class)
public class PhoneAudio extends ShadowAudioTrack {

	/**
	 * The same rate is reported to the app and used to turn code durations into frames, so the two
	 * sides agree.
	 */
	public static final int RATE = 44100;

	/**
	 * Guarded by its own monitor, because the listener may add to it on a thread other than the
	 * one waiting in played.
	 */
	private static final List<byte[]> written = new ArrayList<byte[]>();
	private static final OnAudioDataWrittenListener LISTENER = (track, bytes, format) -> {
		synchronized (written) {
			// Keeps a copy, because the writer may reuse its buffer.
			written.add(bytes.clone());
			written.notifyAll();
		}
	};

	@Implementation
	protected static int getNativeOutputSampleRate(int streamType) {
		return RATE;
	}

	/** Starts capturing (and forgets earlier output); also drops the IR SDK's process-wide state left by an earlier test. */
	public static void reset() throws Exception {
		synchronized (written) {
			written.clear();
		}
		// Removing before adding keeps exactly one registration, however many times reset runs.
		ShadowAudioTrack.removeAudioDataListener(LISTENER);
		ShadowAudioTrack.addAudioDataListener(LISTENER);
		// Nulling each static instance field makes the next access create a fresh object.
		clear(lansaTro.blinQirSDK.BlinQirSDK.class, "_me");
		clear(lansaTro.blinQirSDK.Settings.class, "_me");
		clear(lansaTro.resolver.Resolver.class, "_me");
		clear(IRCache.class, "_me");
		clear(com.lansatro.mytvremote.common.settings.SystemSettings.class, "mInstance");
		clear(com.zalvetor.utils.BlinQManger.class, "_sdk");
		clear(com.zalvetor.business.BlinQService.class, "_sdk");
		Field nextSetId = lansaTro.blinQirSDK.IRSet.class.getDeclaredField("NEXT_ID");
		nextSetId.setAccessible(true);
		// Restarts IRSet ids from 0, so ids given out after a reset do not depend on earlier
		// tests.
		nextSetId.setLong(null, 0);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Only static fields can be cleared this way (null receiver), and a missing field throws.
		field.set(null, null);
	}

	/** Waits until the n-th signal (from 1) was played (10 s at most) and returns its PCM. */
	public static byte[] played(int n) throws InterruptedException {
		// The deadline is 10 s. wait(100) returns on notifyAll or after 100 ms so the clock is
		// checked again.
		long end = System.currentTimeMillis() + 10000;
		synchronized (written) {
			while (written.size() < n && System.currentTimeMillis() < end) {
				written.wait(100);
			}
			if (written.size() < n) {
				// For example, "2 of 3 IR signals played".
				throw new AssertionError(written.size() + " of " + n + " IR signals played");
			}
			return written.get(n - 1);
		}
	}

	public static int count() {
		synchronized (written) {
			return written.size();
		}
	}

	/**
	 * Reads IR marks and spaces back from 16-bit stereo PCM: a mark is where the right channel is
	 * the inverse of the left at the mark frequency (the left changes sign at least 3 times in the 6
	 * frames before or after), everything else is space. Returns the run lengths in frames, mark
	 * first, after the preamble (the first anti-phase stretch); the last space runs into the silence at the end.
	 */
	public static List<Integer> marksAndSpaces(byte[] pcm) {
		// Each frame is 4 bytes, 16-bit little-endian left then right; 4000 bytes give 1000
		// frames.
		int frames = pcm.length / 4;
		int start = 0;
		// Skips to the first anti-phase frame, then past that whole stretch. The preamble is left
		// out of the runs.
		while (start < frames && !antiPhase(pcm, start)) {
			start++;
		}
		while (start < frames && antiPhase(pcm, start)) {
			start++;
		}
		boolean[] mark = new boolean[frames];
		for (int k = start; k < frames; k++) {
			// A frame counts as mark only if it is anti-phase and the left channel changes sign at
			// least 3 times in the 6 frames on either side. Both windows are clipped to start and
			// to the last frame.
			mark[k] = antiPhase(pcm, k) && Math.max(crossings(pcm, Math.max(start, k - 6), k), crossings(pcm, k, Math.min(frames - 1, k + 6))) >= 3;
		}
		List<Integer> runs = new ArrayList<Integer>();
		// `from` is the first frame of the current run. k == frames closes the last run.
		for (int k = start + 1, from = start; k <= frames; k++) {
			if (k == frames || mark[k] != mark[from]) {
				// Space before the first mark is not counted, so the list always begins with a
				// mark.
				if (mark[from] || !runs.isEmpty()) {
					runs.add(k - from);
				}
				from = k;
			}
		}
		return runs;
	}

	/** Sign changes of the left channel between anti-phase frames from..to. */
	private static int crossings(byte[] pcm, int from, int to) {
		int n = 0;
		for (int m = from + 1; m <= to; m++) {
			// A sign change is counted only between two anti-phase frames.
			if (antiPhase(pcm, m) && antiPhase(pcm, m - 1) && (left(pcm, m) < 0) != (left(pcm, m - 1) < 0)) {
				n++;
			}
		}
		return n;
	}

	private static short left(byte[] pcm, int frame) {
		// The low byte is masked; the high byte keeps its sign when shifted, so bytes 0x00 and
		// 0xFF give −256.
		return (short) ((pcm[frame * 4] & 0xFF) | (pcm[frame * 4 + 1] << 8));
	}

	private static short right(byte[] pcm, int frame) {
		return (short) ((pcm[frame * 4 + 2] & 0xFF) | (pcm[frame * 4 + 3] << 8));
	}

	private static boolean antiPhase(byte[] pcm, int frame) {
		int sum = left(pcm, frame) + right(pcm, frame);
		// Right is the left's inverse off by one. For example, left 100 and right −101 sum to −1,
		// while silence sums to 0.
		return sum == 1 || sum == -1;
	}

	/** Whether two run lists match to within tolerance frames each (a mark right behind an anti-phase gap is found to within 3). */
	public static boolean sameWithin(List<Integer> want, List<Integer> got, int tolerance) {
		// Lists of different length never match.
		if (want.size() != got.size()) {
			return false;
		}
		for (int i = 0; i < want.size(); i++) {
			if (Math.abs(want.get(i) - got.get(i)) > tolerance) {
				return false;
			}
		}
		return true;
	}

	/** The frames a Pronto code's durations take at RATE, as IRWav lays them out (mark first). */
	public static List<Integer> expected(String pronto) {
		String[] words = pronto.trim().split("\\s+");
		// Word 1 divides MAJOR_FREQUENCY to give the carrier frequency. Words 0, 2 and 3 are not
		// used here.
		int carrier = ProntoCCF.MAJOR_FREQUENCY / Integer.parseInt(words[1], 16);
		List<Integer> runs = new ArrayList<Integer>();
		for (int w = 4; w < words.length; w++) {
			// Each duration word is in carrier cycles; frames = cycles × RATE / carrier,
			// truncated. At a 38000 Hz carrier, 22 cycles give 25 frames.
			runs.add((int) ((float) Integer.parseInt(words[w], 16) * RATE / carrier));
		}
		return runs;
	}
}
