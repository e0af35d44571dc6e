/*
 * Loads a firmware image from a stream and takes its version from two BCD-encoded header bytes.
 * Instances are ordered by that version through compareTo.
 */
package unnamed;

import java.io.InputStream;

public final class DfuBinary implements Comparable {
	
	private static final LoggerFactory logger = LoggerFactory.forName("com/google/android/tv/dfuservice/remote/DfuBinary");
	public Version version;
	protected byte[] data;

	/**
	 * The stream is read with one read call sized by available(), then closed. Under 64 bytes, or
	 * on any exception, version stays Version.NULL_VERSION.
	 */
	public DfuBinary(final InputStream inputStream) {
		this.version = Version.NULL_VERSION;
		this.data = null;
		try {
			this.data = new byte[inputStream.available()];
			inputStream.read(this.data);
			inputStream.close();
			if (this.data.length < 64) {
				DfuBinary.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinary", "<init>", 26, "DfuBinary.java").log("Binary length suspiciously short, most likely no overlay firmware file");
				return;
			}
			// Version bytes are BCD encoded: byte 3 holds the major, byte 2 the minor part
			final int minor = decodeBcd(this.data[2]);
			final int major = decodeBcd(this.data[3]);
			this.version = new Version(major, minor);
			DfuBinary.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinary", "<init>", 32, "DfuBinary.java").log("Loaded DFU version %s", this.version);
		}
		catch (Exception ex) {
			DfuBinary.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinary", "<init>", 34, "DfuBinary.java").log("Error opening OTA file: %s", ex.getMessage());
		}
	}
	
	/**
	 * The low nibble gives the units and the high nibble the tens. E.g. 0x32 gives 2 + 3 * 10 =
	 * 32, so 0x32 at index 2 and 0x02 at index 3 give Version(2, 32).
	 */
	private static final int decodeBcd(final byte b) {
        return (b & 0xF) + (b & 0xFF) / 16 * 10;
    }
	
	/**
	 * Orders binaries by version; an argument that is not a DfuBinary throws ClassCastException.
	 */
	@Override
	public final int compareTo(final Object o) {
        return this.version.compareVersions(((DfuBinary)o).version);
    }

}
