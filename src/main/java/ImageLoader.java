import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

class ImageLoader {
	public Image images[][];

	/** Loads an array of images from the given resource name */
	public ImageLoader(String resource, LoadProgress progress) {
		load(resource.getClass().getResourceAsStream("/" + resource), progress);
	}

	/** Loads an array of images from the given input stream */
	private void load(InputStream stream, LoadProgress progress) {
		try {
			System.gc();

			DataInputStream input = new DataInputStream(stream);

			/* Read the top level header */
			byte frameCount = (byte)input.readUnsignedByte();

			if (progress != null)
				progress.frameCount = frameCount;

			// Slot 0 holds the plain image; slot 1 is filled only for frames 4 to 44 and stays
			// null elsewhere.
			images = new Image[frameCount][2];

			/* Prepare an array for all the frame headers */
			int[] header = new int[frameCount];

			/* Read all the frame headers, getting the flags and sizes */
			for (int i = 0; i < frameCount; i++) {
				header[i] = input.readInt();
			}

			long lastUpdateTime = 0;

			/* Read all the images */
			for (int i=0; i < frameCount; i++) {
				/* Extract the flags and sizes of this frame */
				int flags = (header[i] >> 24) & 0xFF;
				// The top byte of each header holds flags and the low 24 bits the byte length, so
				// one frame is at most 16 MB.
				int length = header[i] & 0x00FFFFFF;

				/* Read the data */
				byte[] data = new byte[length];
				input.readFully(data);
				images[i][0] = Image.createImage(data, 0, data.length);
				// These frames get a second, separately decoded copy so the transformed image
				// never shares data with slot 0.
				if (i >= 4 && i <= 44) {
					images[i][1] = Image.createImage(data, 0, data.length);
					images[i][1] = ImageEffects.transform(images[i][1]);
				}

				if (progress != null) {
					progress.loaded++;

					// Progress callbacks are throttled to at most one per 500 ms, though the
					// loaded count rises every frame.
					if (lastUpdateTime + 500 < System.currentTimeMillis()) {
						lastUpdateTime = System.currentTimeMillis();
						progress.onProgress();
					}
				}
			}
		} catch (Exception e) {
			// Any read or decode failure ends loading early; frames not yet reached stay null.
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (Exception e) {}
		}
	}
}
