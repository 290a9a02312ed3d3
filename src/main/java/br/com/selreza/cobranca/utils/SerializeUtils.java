/*
 * Serializes objects in two formats: toByte and toObject use Java serialization compressed with
 * GZIP and encoded as MIME Base64 text, also used by the file helpers, while serialize and
 * deserialize use raw Java serialization. The two formats are not interchangeable.
 */
package br.com.selreza.cobranca.utils;

import br.com.selreza.cobranca.exceptions.SerializeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SerializeUtils {

	@SuppressWarnings("unchecked")
	public static <T> T toObject(byte[] b) throws Exception {

		T o = null;
		// Reverses toByte; the MIME decoder ignores the line separators inserted when encoding.
		byte[] buf = Base64.getMimeDecoder().decode(b);
		ByteArrayInputStream bis = new ByteArrayInputStream(buf);
		GZIPInputStream gis = new GZIPInputStream(bis);
		ObjectInputStream ois = new ObjectInputStream(gis);

		o = (T) ois.readObject();

		ois.close();
		gis.close();
		bis.close();
		
		return o;
	}

	public static <T> byte[] toByte(T o) throws Exception {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);

		ObjectOutputStream oos = new ObjectOutputStream(gos);

		oos.writeObject(o);

		// Closing the object stream finishes the GZIP stream, writing its trailer, before bos is
		// read below; reading earlier would yield truncated data.
		oos.close();
		gos.close();
		bos.close();
		
		// Lines are wrapped at 76 characters using the platform line separator.
		return Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encode(bos.toByteArray());
	}

	public static void toFile(Serializable obj, File file) throws Exception {
		
		byte[] bytes = toByte(obj);
		
		FileOutputStream fos = new FileOutputStream(file);
		
		fos.write(bytes);
		
		fos.close();
	}

	public static <T> T toObject(File file) throws Exception {
		
		// The file must hold the Base64 text written by toFile.
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		fis.read(bytes);
		fis.close();
		
		return toObject(bytes);
	}
	public static byte[] serialize(Serializable value) {
		if (value == null) {
			// null becomes an empty array rather than a serialized null.
			return new byte[0];
		}
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(value);
			out.flush();

			return bos.toByteArray();
		} catch (Exception e) {
			throw new SerializeException("Error convert '" + value + "' to bytes!", e);
		}
	}

	public static <T extends Serializable> T deserialize(byte[] valueBytes) {
		try (ByteArrayInputStream bytesIn = new ByteArrayInputStream(valueBytes);
				ObjectInputStream objIn = new ObjectInputStream(bytesIn)) {

			@SuppressWarnings("unchecked")
			T value = (T) objIn.readObject();

			return value;
		} catch (Exception e) {
			// An empty array fails when ObjectInputStream reads the stream header, and any such
			// failure is wrapped in SerializeException.
			throw new SerializeException("Error convert '" + valueBytes.length + "' to object!", e);
		}
	}
}
