// Stand-in server helper: the images that the app's server names (goods, banners, splash, menu
// icons, app icons) as small plain PNGs, one solid colour per name, made here with no image library.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Png {

	/** A solid PNG for an image name; a name ending in _WxH (e.g. banner-1_640x240) gives its size, else 200x200. */
	public static byte[] forName(String name) {
		int w = 200, h = 200;
		// The extension is stripped and otherwise ignored, so a name ending in .jpg, .gif or .webp
		// still gets PNG bytes.
		String base = name.replaceAll("\\.[A-Za-z]+$", "");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(base);
		if (m.find()) {
			w = Math.max(1, Integer.parseInt(m.group(1)));
			h = Math.max(1, Integer.parseInt(m.group(2)));
		}
		return solid(w, h, colour(base));
	}

	/** A colour from the name: hue from its hash, mid saturation and brightness. */
	public static int colour(String name) {
		int hash = name.hashCode();
		float hue = ((hash & 0x7fffffff) % 360) / 360f;
		return hsv(hue, 0.55f, 0.85f);
	}

	private static int hsv(float h, float s, float v) {
		int i = (int) (h * 6) % 6;
		float f = h * 6 - (int) (h * 6), p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
		float r, g, b;
		switch (i) {
		case 0: r = v; g = t; b = p; break;
		case 1: r = q; g = v; b = p; break;
		case 2: r = p; g = v; b = t; break;
		case 3: r = p; g = q; b = v; break;
		case 4: r = t; g = p; b = v; break;
		default: r = v; g = p; b = q; break;
		}
		return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
	}

	public static byte[] solid(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, o = 0; y < h; y++) {
			raw[o++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[o++] = (byte) (rgb >> 16);
				raw[o++] = (byte) (rgb >> 8);
				raw[o++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = new byte[13];
		put32(ihdr, 0, w);
		put32(ihdr, 4, h);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type: RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void put32(byte[] b, int o, int v) {
		b[o] = (byte) (v >>> 24);
		b[o + 1] = (byte) (v >>> 16);
		b[o + 2] = (byte) (v >>> 8);
		b[o + 3] = (byte) v;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		put32(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		put32(len, 0, (int) crc.getValue());
		out.write(len, 0, 4);
	}
}
