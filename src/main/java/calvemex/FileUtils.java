package calvemex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
	private static final int MAX_BUF_SIZE = 65536;
	public static void copyFile(String source, String dest) throws FileNotFoundException, IOException {
		RandomAccessFile sf = new RandomAccessFile(source,"r");
		RandomAccessFile df = new RandomAccessFile(dest,"rw");
		df.setLength(0);
		long len = sf.length();
		long pointer=0;
		
		while (pointer<len) {
			// Reads at most 64 KiB at a time, so a large file is never held in memory at once. The
			// int cast is safe because the value is capped at MAX_BUF_SIZE.
			int chunkSize = (int)Math.min(MAX_BUF_SIZE,len-pointer);
			byte[] buf = new byte[chunkSize];
			sf.read(buf);
			pointer = sf.getFilePointer();
			// Writes through to dest, which was truncated when opened.
			df.write(buf);
		}
		sf.close();
		df.close();
	}
        /**
         * returns the path of a given file name
         * example: /home/user/docs/file.cd will become /home/user/docs/
         * @param fileName
         */
        public static String extractPath(String fileName) {
            File inF = new File(fileName);
            // Strips the name from the absolute path and keeps the trailing separator; a relative
            // name is resolved against the working directory.
            return inF.getAbsolutePath().substring(0,inF.getAbsolutePath().length()-inF.getName().length());
        }
	
}
