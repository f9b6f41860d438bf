/*
 * Turns Pronto raw IR codes into 16-bit stereo PCM audio and plays it through an AudioTrack at the
 * device's native output rate. A ProntoCCF supplies alternating on/off durations in carrier
 * cycles. buildWavDataNH renders them as a 4-byte little-endian carrier prefix followed by tone
 * samples. getIRSignal then prepends a WAV header, a preamble and a short space, joins one or more
 * such payloads with spacer tone and ends with silence, and realPlay streams everything after the
 * header. Shared static settings (mark frequency, signal flip, inter-repeat delay) are loaded from
 * IRCache when the class loads and can be changed afterwards by the setters.
 */
package lansaTro.IR;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.util.Log;

import com.lansatro.mytvremote.logic.Resolved;
import com.lansatro.mytvremote.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class IRWav {
	public static int DEFAULT_FLIP_SIGNAL = 1;
	public static int DEFAULT_MARK_FREQUENCY = 15000;
	public static int DEFAULT_DELAY_LENGTH = 300;
	
	/**
	 * Every length in this class is computed from this rate, so the same code yields buffers of
	 * different sizes on devices with different native rates; the examples below assume 48000 Hz.
	 */
	private static final int WAV_FREQ = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
	private static final short BITS_PER_SAMPLE = 16;
	private static final short HEADER_LENGTH = 44;
	private static final short CHANNELS = 2;
	private static final short BYTES_PER_SAMPLE = BITS_PER_SAMPLE / 8;
	private static final float PREAMBLE_LENGTH = 0.2f;
	private static final float SILENCE_AT_END = 0.05f;
	private static final float INITIAL_ACTIVE_QUITE = 0.01f;
	private static final int SPACE_FREQUENCY = 3500;
	/**
	 * A space longer than this many periods of its tone gets the phase-shifting treatment in
	 * buildWavPart; shorter spaces keep both channels equal.
	 */
	private static final int MINIMAL_T_FOR_ANTI_PHASE = 6;
	
	private static int MARK_FREQUENCY = DEFAULT_MARK_FREQUENCY;
	/**
	 * Phase offset added to each sine in buildWavPart; it is private and never reassigned here, so
	 * it stays 0.
	 */
	private static double aggAngle = 0;

	private static int FLIP_SIGNAL = DEFAULT_FLIP_SIGNAL;
	private static int DELAY_LENGTH = DEFAULT_DELAY_LENGTH;
	public static boolean DEFAULT_LEADING_ZERO = false;
	private static boolean LEADING_ZERO = DEFAULT_LEADING_ZERO;
	
	static {
		initParameters();
	}
	
	public static int getFlip()
	{
		return FLIP_SIGNAL;
	}
	
	public static int getMarkFrequency()
	{
		return MARK_FREQUENCY;
	}
	
	public static int getDelayLength()
	{
		return DELAY_LENGTH;
	}
	
	public static boolean getLeadingZero()
	{
		return LEADING_ZERO;
	}
	
	/**
	 * A cached zero for mark frequency or delay means unset and falls back to the default. For
	 * leading zero, -1 means unset, 1 means true and any other value means false. The flip value
	 * is taken as stored, with no fallback.
	 */
	public static void initParameters()
	{
		boolean result;
		FLIP_SIGNAL = IRCache.getDefault().getFlip();
		MARK_FREQUENCY = IRCache.getDefault().getMarkFreq();
		if (MARK_FREQUENCY == 0)
			MARK_FREQUENCY = DEFAULT_MARK_FREQUENCY;
		DELAY_LENGTH = IRCache.getDefault().getDelayLength();
		if (DELAY_LENGTH == 0)
			DELAY_LENGTH = DEFAULT_DELAY_LENGTH;
		int nLeadingZero = IRCache.getDefault().getLeadingZero();
		if (nLeadingZero == -1)
		{
			result = DEFAULT_LEADING_ZERO;
		} else
		{
			if (nLeadingZero == 1)
				result = true;
			else
				result = false;
		}
		LEADING_ZERO = result;
	}
	
	/**
	 * Zero restores DEFAULT_DELAY_LENGTH; any other value, including a negative one, is stored as
	 * given. The value is the gap in milliseconds that playWavList passes to getIRSignal.
	 */
	public static void setDelayLength(int nDelay)
	{
		int nDefaultDelay = DEFAULT_DELAY_LENGTH;
		if (nDelay != 0)
			nDefaultDelay = nDelay;
		DELAY_LENGTH = nDefaultDelay;
	}
	
	public static void setLeadingZero(boolean bLeadingZero)
	{
		LEADING_ZERO = bLeadingZero;
	}

	/**
	 * Returns the header-less payload from buildWavDataNH (4-byte carrier prefix plus samples),
	 * the form that playWavList and play(byte[]) expect; null when parsing fails or the code has
	 * no durations.
	 */
	public static byte[] toWav(String pronto) {
		ByteBuffer buffer = null;
		try {
			ProntoCCF ir = new ProntoCCF(pronto);
			buffer = buildWavDataNH(ir);
			if (buffer != null) {
				return buffer.array();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final static boolean play(final String pronto) {
		return play(pronto, 1);
	}

	/**
	 * Every slot of the array shares the one rendered payload, so it is rendered once and copied
	 * repeat times by getIRSignal with a fixed 100 ms gap. A repeat of 0 leaves the array empty,
	 * getIRSignal then fails on dataList[0], and the caught exception makes this return false.
	 */
	public final static boolean play(final String pronto, final int repeat) {
		boolean success = false;
		try {
			ProntoCCF ir = new ProntoCCF(pronto);
			ByteBuffer buffer = buildWavDataNH(ir);
			if (buffer != null) {
				ByteBuffer[] data = new ByteBuffer[repeat];
				for (int i = 0; i < repeat; i++) {
					data[i] = buffer;
				}
				byte[] array = getIRSignal(data, 100);
				if (array != null) {
					if ( realPlay(array) ) {
						success = true;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * The results of the individual plays are discarded, so this returns true even when every code
	 * fails.
	 */
	public final static boolean play(final List<String> prontoList) {
		for (String pronto : prontoList) {
			play(pronto);
		}
		return true;
	}
	
	/**
	 * Any parse or build failure is swallowed and yields null.
	 */
	public final static byte[] buildWavData(String prontoCode) {
		byte[] ret = null;
		try {
			ret = buildWavData(new ProntoCCF(prontoCode));
		} catch (Exception pe) {
		}
		return ret;
	}

	/**
	 * Marks become a sine whose angle steps by freq_ir·π/WAV_FREQ per sample on the left channel
	 * and its bitwise complement on the right; spaces become zero bytes. The result carries a full
	 * WAV header and is also written to temp.wav in the external storage root when that directory
	 * is writable.
	 */
	private final static byte[] buildWavData(ProntoCCF ir)
			throws UnsupportedEncodingException {
		short[] data = ir.generateSignal();
		if (data == null)
			return null;
		boolean ir_on = true;

		int total_len = 0;
		double freq_ir = ir.getCarrierFrequency();
		// Durations are in carrier cycles, so samples = cycles × WAV_FREQ / carrier, rounded up.
		// For example, 22 cycles at 38028 Hz gives ceil(27.77) = 28 samples, or 112 bytes.
		for (Short i : data) {
			int i_len = (int) Math.ceil(i * WAV_FREQ / freq_ir) * BYTES_PER_SAMPLE
					* CHANNELS;
			total_len += i_len;
		}

		ByteBuffer buffer = buildWAVHeader(total_len);

		for (short len_ir : data) {

			if (ir_on) {
				for (int i = 0; i < Math.ceil(WAV_FREQ * len_ir / freq_ir); i++) {
					short sample = (short) (32750.0 * Math
							.sin(i * freq_ir * Math.PI / WAV_FREQ));
					putShort(buffer, sample);
					sample = (short) (~sample);
					putShort(buffer, sample);
				}
			} else {
				int len_nowave = (int) Math.ceil(WAV_FREQ * len_ir / freq_ir)
						* BYTES_PER_SAMPLE * CHANNELS;
				buffer.put(new byte[len_nowave]);
			}

			// Pronto durations alternate on/off starting with on, so the flag flips after every
			// entry.
			if (ir_on) {
				ir_on = false;
			} else {
				ir_on = true;
			}
		}

		try {

			File root = Environment.getExternalStorageDirectory();
			if (root.canWrite()) {
				byte[] ar = buffer.array();
				File outputFile = new File(root, "temp.wav");
				FileOutputStream fos = new FileOutputStream(
						outputFile);
				fos.write(ar, 0, ar.length);

				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();

		}

		return buffer.array();

	}

	/**
	 * Here lengths are truncated rather than rounded up, and the buffer starts with the carrier
	 * frequency so getIRSignal can read it back with getInt and strip it. For example, 22 cycles
	 * at 38028 Hz gives 27 samples, or 108 bytes. Marks are rendered as an anti-phase
	 * MARK_FREQUENCY tone and spaces as a SPACE_FREQUENCY tone.
	 */
	public final static ByteBuffer buildWavDataNH(ProntoCCF ir)
			throws UnsupportedEncodingException {
		short[] data = ir.generateSignal();
		if (data == null)
			return null;
		boolean ir_on = true;

		int total_len = 4; // 4 bytes for carrier frequency
		int freq_ir = ir.getCarrierFrequency();
		for (Short i : data) {
			int i_len = (int) ((float) i * WAV_FREQ / freq_ir) * BYTES_PER_SAMPLE * CHANNELS;
			total_len += i_len;
		}

		ByteBuffer buffer = ByteBuffer.allocate(total_len);
		putInt(buffer, freq_ir);

		for (short t : data) {
			int len_samples = (int) ((float) t * WAV_FREQ / freq_ir);
			if (ir_on) 
				{
				buildWavPart(buffer, len_samples, MARK_FREQUENCY, true);
				}
			else {
				buildWavPart(buffer, len_samples, SPACE_FREQUENCY, false);
				}
			if (ir_on) {
				ir_on = false;
			} else {
				ir_on = true;
			}
		}
		return buffer;
	}

	/**
	 * Writes len_samples stereo frames (4 bytes each) of a sine at the given frequency. The left
	 * sample is the plain sine and the right is derived from it. With aAntiPhase the right is the
	 * bitwise complement, roughly the negation. Without it, a short tone keeps both channels
	 * equal. A tone longer than MINIMAL_T_FOR_ANTI_PHASE periods moves the right channel into
	 * anti-phase after its first period and back into phase near the end.
	 */
	private static void buildWavPart(ByteBuffer buffer, final int len_samples, final int frequency, boolean aAntiPhase) {
		float angle = 0;
		// Integer division: 48000 / 3500 = 13 samples per period, so a space must exceed 78
		// samples to be phase-shifted; for marks, 48000 / 15000 = 3.
		int SamplesPerT = WAV_FREQ / frequency;
		//anti phase?
		boolean cancelT = false;
		int preZeroSamples = 0;
		float angle_increment = (float) (2 * Math.PI * frequency / WAV_FREQ);
		boolean startedBackingPhase = false;
		int numBackingSamples = 0;
		if ( !aAntiPhase && (len_samples > MINIMAL_T_FOR_ANTI_PHASE * SamplesPerT) )
		{
			cancelT = true;
			preZeroSamples = SamplesPerT;
		}
		for (int i = 0; i < len_samples; i++) {
			//building wave
			short ai = (short) (32750.0 * Math.sin(aggAngle
					+ i * frequency * 2 * Math.PI / WAV_FREQ));
			// With FLIP_SIGNAL equal to 1, the default, both channels are negated before writing;
			// any other value writes them as computed.
			putShort(buffer, (FLIP_SIGNAL != 1) ? ai : (short) (-1 * ai));
			if (aAntiPhase)
				ai = (short) (~ai);
			else if (cancelT)
			{
				// For one period after the first, the right channel follows its own angle, which
				// now advances at half speed. Covering only π in that period leaves it half a
				// cycle behind the left channel, in anti-phase.
				if ( (i > preZeroSamples) && (i < preZeroSamples + SamplesPerT) )
				{
					//Half-speed sine over one period at the beginning shifts the phase
					angle_increment = (float) (frequency * Math.PI / WAV_FREQ);
					ai = (short) (32750.0 * Math.sin(aggAngle + angle));
				}
				else if ( (i >= preZeroSamples + SamplesPerT) && (i < len_samples - 2.5 * SamplesPerT) )
				{
					ai = (short) (~ai);
					angle_increment = (float) (2 * Math.PI * frequency / WAV_FREQ);
				}
				else if ( (i >= len_samples - 2.5 * SamplesPerT) && (i < len_samples) )
				{
					//Near the end, once the wave crosses from negative to positive,
					//switch to a half-speed sine to bring the phase back
					float lastAngle = (float) Math.sin(aggAngle + angle);
					float newAngle = (float) Math.sin(aggAngle + angle + angle_increment);
					if ( (lastAngle < 0 && newAngle > 0) || (lastAngle == 0 && newAngle > 0) || (lastAngle < 0 && newAngle ==0) )
					{
						startedBackingPhase = true;
						angle_increment = (float) (frequency * Math.PI / WAV_FREQ);
					}
					if (startedBackingPhase)
					{
						if ( (SamplesPerT - numBackingSamples) > 0)
						{
							ai = (short) (32750.0 * Math.sin(aggAngle + angle));
							numBackingSamples++;
						}
						else
						{
							angle_increment = (float) (2 * Math.PI * frequency / WAV_FREQ);
						}
						ai = (short) (32750.0 * Math.sin(aggAngle + angle));
					}
					else
					{
						ai = (short) (~ai);
					}
				}
				else
				{
					angle_increment = (float) (2 * Math.PI * frequency / WAV_FREQ);
				}
			}
			putShort(buffer, (FLIP_SIGNAL != 1) ? ai : (short) (-1 * ai));
			angle += angle_increment;
		}
		
	}
	
	/**
	 * Builds the final WAV: the header, a frequency/4 preamble, 10 ms of space tone, then each
	 * payload with its 4-byte prefix dropped. An anti-phase space tone of delay milliseconds
	 * separates payloads, and 50 ms of zero bytes ends the audio. The carrier is read only from
	 * the first payload, and an empty array fails at dataList[0].
	 */
	public static byte[] getIRSignal(final ByteBuffer[] dataList, int delay)
			throws UnsupportedEncodingException {
		// Gap in bytes: 100 ms at 48000 Hz is 4800 frames, or 19200 bytes.
		int lenDelay = (int) (((double) delay / 1000.0) * WAV_FREQ * BYTES_PER_SAMPLE * CHANNELS);
		int total_len = 0;
		for (int i = 0; i < dataList.length; i++) {
			total_len += dataList[i].capacity() - 4;
			if( ! ( i==dataList.length-1 ) )
				total_len += lenDelay;
		}
		int frequency = getInt(dataList[0], 0);
		int frequency_preamble = frequency / 4;
		// The preamble starts at 0.2 s (9600 samples at 48000 Hz) and is lengthened one sample at
		// a time until its sine crosses zero upwards, so the tone ends at the start of a cycle; if
		// the sine at the starting length is exactly 0, the length is kept.
		int lenSamplePreamble = (int) (PREAMBLE_LENGTH * WAV_FREQ);
		float angle = (float) (lenSamplePreamble * frequency_preamble * 2 * Math.PI / WAV_FREQ);
		float prev_sin_value = (float) Math.sin(angle);
		float post_sin_value;
		//Extend the preamble until the wave crosses zero upwards
		while (prev_sin_value != 0)
		{
			lenSamplePreamble++;
			angle = (float) (lenSamplePreamble * frequency_preamble * 2 * Math.PI / WAV_FREQ);
			post_sin_value = (float) Math.sin(angle);
			if ( (prev_sin_value < 0) && (post_sin_value >= 0) )
				break;
			prev_sin_value = post_sin_value;
		}
		// These byte counts must match what the writes below produce, because the buffer is
		// allocated once with exactly this size.
		int lenSpace = (int) (INITIAL_ACTIVE_QUITE * WAV_FREQ * BYTES_PER_SAMPLE * CHANNELS);
		int lenPreamble = lenSamplePreamble * BYTES_PER_SAMPLE * CHANNELS;
		int lenSilence = (int) (SILENCE_AT_END * BYTES_PER_SAMPLE * CHANNELS * WAV_FREQ);
		ByteBuffer buffer = buildWAVHeader(total_len + lenPreamble + lenSpace + lenSilence);
		// The preamble is anti-phase at a quarter of the carrier, so a 38028 Hz carrier gives 9507
		// Hz.
		buildWavPart(buffer, lenSamplePreamble, frequency/4, true);
		//Short space after the preamble
		buildWavPart(buffer, (int) (INITIAL_ACTIVE_QUITE*WAV_FREQ), SPACE_FREQUENCY, false);
		int nTimesToRepeat = dataList.length;
		// Each payload's backing array is copied from offset 4, which skips the carrier prefix;
		// the same array object may appear several times, since it is only read.
		for (ByteBuffer dataProj : dataList) {
			byte[] array = dataProj.array();
			buffer.put(array, 4, array.length - 4);
			nTimesToRepeat--;
			if (nTimesToRepeat != 0)
				buildWavPart(buffer, (int) ((double) delay / 1000.0 * WAV_FREQ), SPACE_FREQUENCY, true);
			else
			{
				buffer.put(new byte[lenSilence]);
			}
		}
		return buffer.array();
	}

	/**
	 * Allocates the header plus total_len bytes and writes the 44-byte PCM header. The buffer
	 * position is left at 44, so callers append samples right after it. The RIFF size field is the
	 * file size minus 8.
	 */
	private static final ByteBuffer buildWAVHeader(int total_len) throws UnsupportedEncodingException {
		ByteBuffer buffer = ByteBuffer.allocate(total_len + HEADER_LENGTH);
		int fmt_code = 1;
		buffer.put("RIFF".getBytes("ASCII")); // ChunkID
		putInt(buffer, HEADER_LENGTH + total_len - 8); // Total_length
		buffer.put("WAVE".getBytes("ASCII")); // Format
		buffer.put("fmt ".getBytes("ASCII")); // Subchunk1ID
		putInt(buffer, 16); // Size of subchunk
		putShort(buffer, (short) fmt_code); // Audio Format
		putShort(buffer, CHANNELS); // Number of channels
		putInt(buffer, WAV_FREQ); // Sample Rate
		putInt(buffer, WAV_FREQ * CHANNELS * BYTES_PER_SAMPLE); // Byte rate
		putShort(buffer, (short)(CHANNELS * BYTES_PER_SAMPLE)); // Block Align
		putShort(buffer, BITS_PER_SAMPLE); // Bits per Sample
		buffer.put("data".getBytes("ASCII")); // Subchunk2ID
		putInt(buffer, total_len); // Subchunk2Size
		return buffer;
	}

	/**
	 * Writes little-endian, as RIFF headers and 16-bit PCM samples require.
	 */
	private static void putShort(ByteBuffer bb, short num) {
		bb.put((byte) ((num) & 0xFF));
		bb.put((byte) ((num >>> 8) & 0xFF));
	}

	private static void putInt(ByteBuffer bb, int num) {
		bb.put((byte) ((num) & 0xFF));
		bb.put((byte) ((num >>> 8) & 0xFF));
		bb.put((byte) ((num >>> 16) & 0xFF));
		bb.put((byte) ((num >>> 24) & 0xFF));
	}

	/**
	 * Reads a little-endian int without moving the buffer position; the top byte needs no mask
	 * because shifting by 24 pushes its sign-extension bits out of the int.
	 */
	private static int getInt(ByteBuffer bb, int index) {
		int number = bb.get(index) & 0xFF // 0
				| ((bb.get(index + 1) << 8) & 0xFF00) // 1
				| ((bb.get(index + 2) << 16) & 0xFF0000) // 2
				| (bb.get(index + 3) << 24); // 3
		return number;
	}
	
	/**
	 * Each byte array must be in the payload form from toWav or buildWavDataNH, starting with a
	 * 4-byte carrier. The arrays are copied into fresh buffers and joined with DELAY_LENGTH ms
	 * gaps. An empty list makes getIRSignal index an empty array, and that exception is not caught
	 * here.
	 */
	public static final boolean playWavList(List<byte[]> data) {
		ByteBuffer[] array = new ByteBuffer[data.size()];
		int i = 0;
		for (byte[] buff : data) {
			ByteBuffer wrapper = ByteBuffer.allocate(buff.length);
			wrapper.put(buff);
			array[i++] = wrapper;
		}
		boolean success = false;
		try {
			success = realPlay(getIRSignal(array, DELAY_LENGTH));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Copies size bytes starting at offset into a new array; System.arraycopy throws if the range
	 * runs past sArray.
	 */
	private static byte[] get(final byte[] sArray, final int offset, final int size) {
		byte[] dArray = new byte[size];
		System.arraycopy(sArray, offset, dArray, 0, dArray.length);
		return dArray;
	}
	
	/**
	 * Null data returns false; otherwise the same array is queued repeat times, and a repeat of 0
	 * gives an empty list.
	 */
	public final static boolean play(final byte[] data, final int repeat) {
		if (data != null) {
			List<byte[]> lData = new LinkedList<byte[]>();
			for (int i = 0; i < repeat; i++) {
				lData.add(data);
			}
			return playWavList(lData);
		}
		return false;
	}

	public final static boolean play(final byte[] data) {
		boolean success = false;
		if (data != null) {
			List<byte[]> lData = new LinkedList<byte[]>();
			lData.add(data);
			success = playWavList(lData);
		}
		return success;
	}

	/**
	 * data must start with the 44-byte header, which is skipped. In MODE_STREAM, write blocks
	 * until all bytes are queued, and the track is released once they have played. Always returns true.
	 */
	private static boolean realPlay(byte[] data) {
			Log.d("WAV_FREQ", String.valueOf(WAV_FREQ));
			logIfCurrentVolumeIsNotMax();
			int intSize = android.media.AudioTrack.getMinBufferSize(WAV_FREQ,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, WAV_FREQ,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, intSize,
					AudioTrack.MODE_STREAM);
			at.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
			at.play();
			int written = at.write(data, HEADER_LENGTH,
					data.length - HEADER_LENGTH);
			// One frame is one left and one right 16-bit sample, 4 bytes in all.
			int frames = written / (BYTES_PER_SAMPLE * CHANNELS);
			// Polls the playback head so the track is not released before the last written frames
			// are heard; an interrupt restores the flag and stops waiting early.
			while (at.getPlaybackHeadPosition() < frames) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			at.release();
			return true;
	}

	/**
	 * Raises the music stream to its maximum only when it is below that, showing the system volume
	 * UI; does nothing without a context.
	 */
	public static void setStreamVolumeMax()
	{
		Context context = Resolved.getContext();
		if (context != null)
		{
			AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			if (currVolume < maxVolume) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
			}
		}
	}
	
	/**
	 * The factor scales the stream maximum and is truncated, so a maximum of 15 × 0.5 gives 7; the
	 * volume is set only when it differs from the current level.
	 */
	public static void setVolume(float factor)
	{
		Context context = Resolved.getContext();
		if (context != null)
		{
			AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int newVolume = (int)(maxVolume*factor);
			if (newVolume != currVolume)
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
		}
	}
	
	/**
	 * Only logs; it never changes the volume.
	 */
	private static void logIfCurrentVolumeIsNotMax()
	{
		Context context = Resolved.getContext();
		if (context != null)
		{
			AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currVolume != maxVolume)
				Utils.log("BlinQ IR", "Volume is not max", false);
		}
	}
}
