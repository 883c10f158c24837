/*
 * Reads a packed sheet of images from a classpath resource: a count byte, then one int header per
 * image, then each image's encoded bytes in header order. Each image is decoded into column 0 of
 * images, and entries 4 through 44 also get a converted copy in column 1 via
 * MainCanvas.convertImage, while an optional GameLoader is given the total and advanced per image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ImageSheetLoader {

    public Image[][] images;

    public ImageSheetLoader(String resource, GameLoader loader) {
	// resource.getClass() is String.class, and the leading slash makes the lookup start at the
	// classpath root.
	loadImages(resource.getClass().getResourceAsStream("/" + resource), loader);
    }

    private void loadImages(InputStream input, GameLoader loader) {
	try {
	    System.gc();

	    DataInputStream stream = new DataInputStream(input);

	    byte numImages = (byte) stream.readUnsignedByte();

	    if (loader != null)
		loader.total = numImages;

	    images = new Image[numImages][2];

	    int[] pointers = new int[numImages];

	    for (int i = 0; i < numImages; i++) {
		pointers[i] = stream.readInt();
	    }

	    long lastReport = 0;

	    // Progress is reported at most once per 500 ms, and because lastReport begins at 0 the
	    // first image always reports.
	    for (int i = 0; i < numImages; i++) {
		// high byte is a flag, low 24 bits are the image data size
		int flags = (pointers[i] >> 24) & 0xFF;
		// For a header of 0x01000A3C the flag is 1 and the size is 0xA3C, which is 2620 bytes.
		int size = pointers[i] & 0xFFFFFF;

		byte[] data = new byte[size];
		stream.readFully(data);

		images[i][0] = Image.createImage(data, 0, data.length);
		if (i >= 4 && i <= 44) {
		    images[i][1] = Image.createImage(data, 0, data.length);
		    images[i][1] = MainCanvas.convertImage(images[i][1]);
		}

		if (loader != null) {
		    loader.progress++;
		    if ((lastReport + 500) < System.currentTimeMillis()) {
			lastReport = System.currentTimeMillis();
			loader.notifyProgress();
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (input != null)
		    input.close();
	    } catch (Exception e) {}
	}
    }
}
