/*
 * Computes a power-supply wattage from raw register bytes: a 16-bit current word carrying its own
 * 5-bit exponent, a 16-bit voltage word, and a mode byte whose low 5 bits give the voltage
 * exponent, each exponent a two's-complement power of two.
 */
package Gbt.server.psu;

public class GetPSUCapacity {

	public GetPSUCapacity() {
		
	}
	
	// Power supply capacity (unit: Watt(W))
	public double getPowerSupplyCapacity(byte[] Iout, byte[] Vout, byte mode) {
		double answer = 0 ;
		// Example: Iout {0x50, 0xF8} gives 0xF850, exponent 31 read as -1 and mantissa 80, so 40;
		// Vout {0x00, 0x0C} is 3072 and mode 0x17 gives 2^-9, so 6.0; the result is 240 W.
		answer = WordTwoComplement(Iout) * (ByteToDec(Vout)*ByteTwoComplement(mode)) ;
		return answer;
	}
	
	private double WordTwoComplement(byte[] Iout) {
		double answer=0;
		int decValue = ByteToDec(Iout);
		int dataN = (decValue & 0xFFFF) >> 11;
		int dataY = (decValue & 0x07FF);
		if(dataY >= 0x0400) dataY=(0x07FF-dataY)+1;
		
		answer = dataY;
		if(dataN >= 0x10) {
			dataN = (0x001F-dataN)+1;
			for(int i=0;i<dataN;i++) {
				answer = answer/2;
			}
			return answer;
		}
		else {
			for(int i=0;i<dataN;i++) {
				answer = answer*2;
			}
			return answer;
		}
	}
	
	private double ByteTwoComplement(byte mode) {
		int dataN = (mode & 0xFF) & 0x1F;
		double answer = 1;
		if(dataN >= 0x10) {
			dataN=(0x001F-dataN)+1;
			for(int i=0;i<dataN;i++) {
				answer = answer/2;
			}
			return answer;
		}
		else {
			for(int i=0;i<dataN;i++) {
				answer = answer*2;
			}
			return answer;
		}
	}
	
	/**
	 * Little-endian: index 0 is the low byte and index 1 the high byte, so the array needs at
	 * least two elements.
	 */
	private int ByteToDec(byte[] Vout) {
		int answer = 0;
		answer = ((Vout[1] << 8) & 0xFF00) | (Vout[0] & 0xFF);
		return answer;
	}

}
