/*
 * Parses a raw Pronto code, given as whitespace-separated hex words with format word 0000, into a
 * carrier frequency plus a once sequence and a repeat sequence of durations. generateSignal
 * concatenates both sequences for IRWav, which treats the entries as alternating on/off durations
 * measured in carrier cycles.
 */
package lansaTro.IR;

public class ProntoCCF {
	public static final int MAJOR_FREQUENCY = 4145146;
	
	private int formatId = 0;
	private int freqDivider = 0;
	private int carrierFreq = 0;
	private short[] sample = new short[0];
	private short[] repeat = new short[0];
	
	public ProntoCCF(String ccf_str) throws Exception {
		parse(ccf_str);
	}
	
	public int getFreqDivider() {
		return freqDivider;
	}
	
	/**
	 * Uses integer division: a divider of 0x6D (109) gives 4145146 / 109 = 38028, and a divider of
	 * 0 leaves the carrier at 0.
	 */
	private void setFreqDivider(int freqDivider) {
		this.freqDivider = freqDivider;
		if (freqDivider != 0) {
			this.carrierFreq = MAJOR_FREQUENCY/freqDivider;
		}
		else {
			this.carrierFreq = 0;
		}
	}
	
	public int getCarrierFrequency() {
		return this.carrierFreq;
	}
	
	public short[] getSample() {
		return sample;
	}

	public short[] getRepeat() {
		return repeat;
	}
	
	/**
	 * Token 0 must be 0 and token 1 is the divider. Tokens 2 and 3 are pair counts, each sized
	 * into an array twice as long, and the remaining tokens fill sample, then repeat. Extra tokens
	 * are ignored, too few throw, and non-hex text throws NumberFormatException; values above 7FFF
	 * wrap negative in the short cast. For example, "0000 006D 0002 0000 0157 00AC 0015 0016"
	 * gives carrier 38028, four once entries and no repeat.
	 */
	private void parse(String ccf_str) throws Exception {
		String[] tokens = ccf_str.split("\\s+");
		
		int numFirstRead = 0;
		int numRepeatRead = 0;
		
		int tokenOrder = 0;
		
		for(String tokenStr: tokens) {
			tokenStr = tokenStr.trim();
			// A string with leading whitespace splits into an empty first token, which is skipped
			// here.
			if (tokenStr.length() == 0) continue;
			int token = Integer.parseInt(tokenStr, 16);
			
			switch(tokenOrder) {
				case 0:
					this.formatId = token;
					if (this.formatId != 0)
						throw new Exception("Invalid CCF format. Only raw formats currently supported.");
					break;
				case 1:
					setFreqDivider(token);
					break;
				case 2:
					this.sample = new short[token*2];
					break;
				case 3:
					this.repeat = new short[token*2];
					break;
				default:
					if (numFirstRead < sample.length) {
						sample[numFirstRead++] = (short)token;
					} else if (numRepeatRead < repeat.length) {
						repeat[numRepeatRead++] = (short)token;
					}						
					break;
			}
			tokenOrder++;
		}
		if (numFirstRead < sample.length) {
			throw new Exception("Invalid CCF ir format. First signal length too small.");
		}
		if (numRepeatRead < repeat.length) {
			throw new Exception("Invalid CCF ir format. Repeat signal length too small.");
		}
	}
	
	/**
	 * Returns null only when both sequences are empty.
	 */
	public short[] generateSignal() {
		if ((sample.length == 0) && (repeat.length == 0)) return null;
		
		short[] signal = new short[sample.length + repeat.length];
		int pos = 0;
		for(int i = 0; i < sample.length; i++) {
			signal[pos++] = sample[i];
		}
		for(int i = 0; i < repeat.length; i++) {
			signal[pos++] = repeat[i];
		}
		return signal;
	}
	
	/**
	 * Sums every duration in carrier cycles.
	 */
	public int totalTime() {
		int time = 0;
		for(int i = 0; i < sample.length; i++) {
			time += sample[i];
		}
		for(int i = 0; i < repeat.length; i++) {
			time += repeat[i];
		}
		return time;
	}
}
