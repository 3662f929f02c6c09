/*
 * Opens a RAR archive, reads every block header into an ordered list, and extracts single entries
 * through a shared decoder context. open creates a FileVolumeReader, refills the list through
 * readHeaders and sums FileHeader sizes into totalSize. doExtractFile loads the output stream and
 * header into decoderContext, lets one lazily created RarDecompressor unpack the entry, and
 * compares the resulting CRC with the header's value. Progress comes back through
 * addExtractedBytes.
 */
package rar;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.exception.RarException.RarExceptionType;
import de.innosystec.unrar.rarfile.UnrarHeadertype;
import de.innosystec.unrar.rarfile.a_2;
import de.innosystec.unrar.rarfile.b_2;
import de.innosystec.unrar.rarfile.c_2;
import de.innosystec.unrar.rarfile.d_2;
import de.innosystec.unrar.rarfile.e_2;
import de.innosystec.unrar.rarfile.f_2;
import de.innosystec.unrar.rarfile.g_2;
import de.innosystec.unrar.rarfile.i_2;
import de.innosystec.unrar.rarfile.j_2;
import de.innosystec.unrar.rarfile.k_2;
import de.innosystec.unrar.rarfile.m_2;
import de.innosystec.unrar.rarfile.n_2;
import de.innosystec.unrar.rarfile.o_2;
import de.innosystec.unrar.rarfile.p_2;
import unpack.RarDecoderContext;
import unpack.RarDecompressor;
import volume.FileVolumeReader;
import volume.RarVolumeReader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RarArchive  implements Closeable {

	private static Logger logger = Logger.getLogger(RarArchive.class.getName());

	/**
	 * Replaced on each open and set to null by close; reads and seeks in readHeaders move its
	 * position.
	 */
	private RarVolumeReader volume;

	/**
	* List of all block headers
	 */
	private final List<b_2> headers = new ArrayList<b_2>();

	/**
	 * Mark header
	 */
	private k_2 markHeader = null;

	/**
	 * The main header of the archive
	 */
	private j_2 mainHeader = null;

	/**
	 * The end of archive header
	 */
	private f_2 endArcHeader = null;

	private long lastPosition = -1;

	private boolean finished = false;

	private int unusedCounter = 0;

	/**
	 * the archive file
	 */
	private File file;

	/**
	* stream for decoding archives
	 */
	private RarDecompressor decompressor;
	
	private final RarDecoderContext decoderContext;

	/**
	 * Cursor for nextFileHeader; readHeaders resets it to 0, and nothing else moves it back.
	 */
	private int currentHeaderIndex;

	private long totalSize = 0;
	
	private long extractedSize = 0;
	
	/**
	* for progress monitoring
	 */
	private final RarBlockHeader progressListener;

	/**
	 * open runs before progressListener is assigned, so the onProgress call inside open does not
	 * reach the listener here.
	 */
	public RarArchive(File file, RarBlockHeader progressListener) throws RarException, IOException {
		open(file);
		this.progressListener = progressListener;
		this.decoderContext = new RarDecoderContext(this);
	}

	public RarArchive(File file) throws RarException, IOException {
		this(file, null);
	}

	public File getFile()
	{
		return this.file;
	}
	
	void open(File file) throws IOException {
		this.file = file;
		this.totalSize = 0;
		this.extractedSize = 0;
		
		this.close();
		this.volume = new FileVolumeReader(file);
		
		// Header errors are only logged, so a damaged or encrypted archive still opens with the
		// headers read before the failure.
		try {
			readHeaders();
		} catch (Exception e) {
			logger.log(Level.WARNING, "exception in archive constructor maybe file is encrypted or currupt", e);
		}
		
		for (b_2 block: headers) {
			if (block.a() == UnrarHeadertype.FileHeader) {
				totalSize += ((g_2) block).U();
			}
		}
		if (progressListener != null) {
			progressListener.onProgress(extractedSize, totalSize);
		}
	}
	
	public void addExtractedBytes(int len) {
		if (len > 0) {
			extractedSize += len;
			if (progressListener != null) {
				progressListener.onProgress(extractedSize, totalSize);
			}
		}
	}

	public RarVolumeReader getVolume() {
		return volume;
	}

	/**
	* gets all file headers of the archive
	*
	* @return List of file headers
	 */
	public List<g_2> getFileHeaders() {
		// A new list is built on every call, in file order, so changing it does not touch headers.
		List<g_2> list = new ArrayList<g_2>();
		for (b_2 block: headers) {
			if (block.a().equals(UnrarHeadertype.FileHeader)) {
				list.add((g_2) block);
			}
		}
		return list;
	}
	
	/**
	 * Skips non-file blocks. Example: with headers mark, main, file A, file B, end, successive
	 * calls return A, then B, then null, and keep returning null until open runs again.
	 */
	public g_2 nextFileHeader() {
		final int length = headers.size();
		while (currentHeaderIndex < length) {
			b_2 block = headers.get(currentHeaderIndex++);
			if (block.a() == UnrarHeadertype.FileHeader) {
				return (g_2) block;
			}
		}
		return null;
	}

	public RarBlockHeader getProgressListener() {
		return progressListener;
	}

	/**
	* does the archive contain an encrypted header
	 */
	public boolean isEncrypted() {
		if (mainHeader == null) {
			throw new NullPointerException("mainheader is null");
		}
		return mainHeader.gf();
	}

	/**
	 * reads all block headers of the archive
	 *
	 * @throws IOException
	 * @throws RarException
	 */
	private void readHeaders() throws IOException, RarException {
		this.markHeader = null;
		this.mainHeader = null;
		this.endArcHeader = null;
		this.headers.clear();
		currentHeaderIndex = 0;
		
		final long totalLength = file.length();
		b_2 block;
		long newpos = 0;
		// Each pass reads the 7-byte base block at the current position and then its type-specific
		// bytes; the loop stops at end of file, on an empty read, or at the end-of-archive block.
		for(;;) {
			byte[] baseBlockBuffer = new byte[7];
			final long position = this.volume.getPosition();

			if ( position >= totalLength || this.volume.read(baseBlockBuffer, 7) == 0) {
				break;
			}
	
			block = new b_2(baseBlockBuffer);
			block.u(position);
	
			int toRead = 0;
			switch (block.a()) {
			case MainHeader:
	
				// The main block carries 7 more bytes when gj() is true, otherwise 6.
				toRead = (block.gj()) ? 7 : 6;
				byte[] mainbuff = new byte[toRead];
				this.volume.read(mainbuff, toRead);
	
				j_2 mainhead = new j_2(block, mainbuff);
	
				this.headers.add(mainhead);
				this.mainHeader = mainhead;
				// The main header is already in the list, so isEncrypted still answers after this
				// throws.
				if (this.mainHeader.gf()) {
					throw new RarException(RarExceptionType.rarEncryptedException);
				}
				break;
			case MarkHeader:
				this.markHeader = new k_2(block);
				if (!this.markHeader.gy()) {
					throw new RarException(RarExceptionType.badRarArchive);
				}
	
				this.headers.add(this.markHeader);
				break;
			case CommHeader:
				byte[] commBuff = new byte[6];
				this.volume.read(commBuff, commBuff.length);
				d_2 cmt = new d_2(block, commBuff);
	
				this.headers.add(cmt);

				// After the 6 fixed bytes, the position jumps to S() + e(), past the rest of this
				// block.
				newpos = cmt.S() + cmt.e();
				this.volume.setPosition(newpos);
				break;
			case AvHeader:
				toRead = 7;
				byte[] buffer7 = new byte[toRead];
				this.volume.read(buffer7, toRead);
	
				a_2 ava = new a_2(block, buffer7);
				this.headers.add(ava);
	
				break;
			case SignHeader:
				byte[] signBuff = new byte[8];
				this.volume.read(signBuff, signBuff.length);
				
				n_2 sign = new n_2(block, signBuff);
				this.headers.add(sign);
				break;
			case EndArcHeader:
				toRead = 0;
				// Extra bytes are 4 when gh() is true plus 2 when gi() is true, so 0, 2, 4 or 6.
				if (block.gh()) {
					toRead = 4;
				}
				if (block.gi()) {
					toRead += 2;
				}
				f_2 end;
				if (toRead > 0) {
					byte[] tmp = new byte[toRead];
					this.volume.read(tmp, toRead);
					end = new f_2(block, tmp);
				} else {
					end = new f_2(block, null);
				}
				this.headers.add(end);
	
				this.endArcHeader = end;
				return; // end header is the last header
	
			default:
				// Other block types share 4 more bytes, 11 in all, before their own type is taken
				// from c_2.
				byte[] daBuffer = new byte[4];
				this.volume.read(daBuffer, daBuffer.length);
				
				c_2 blockheader = new c_2(block, daBuffer);
	
				final UnrarHeadertype splittedType = blockheader.a();
				switch (splittedType) {
				case FileHeader:
				case NewSubHeader:
					// The 11 bytes already read are subtracted; for example, e() of 50 leaves 39
					// bytes to read.
					toRead = checkHeaderSize(blockheader.e() - 7 - 4, totalLength);
					byte[] fileHeaderBuffer = new byte[toRead];
	
					this.volume.read(fileHeaderBuffer, fileHeaderBuffer.length);
					
					g_2 fh = new g_2(blockheader, fileHeaderBuffer);
	
					this.headers.add(fh);
					
					// NOTE: we skip data here - it can contain compressed stream
					newpos = fh.S() + fh.e() + fh.U();
					this.volume.setPosition(newpos);
	
					break;
				case SubHeader:
					byte[] tmpbuff = new byte[3];
					this.volume.read(tmpbuff, tmpbuff.length);
					o_2 subblock = new o_2(blockheader, tmpbuff);
					subblock.iZ();
	
					// Subtypes other than these three are neither stored nor skipped; the next
					// pass reads from the current position.
					switch (subblock.a_4()) {
	
					case EA_HEAD:
						byte[] ea_buffer = new byte[10];
						this.volume.read(ea_buffer, ea_buffer.length);
						e_2 subblockEA = new e_2(subblock, ea_buffer);
						subblockEA.iZ();
	
						this.headers.add(subblockEA);
						break;
	
					case UO_HEAD:
						// Here 14 bytes are already consumed: the 7-byte base, 4 shared bytes and
						// 3 subblock bytes.
						toRead = checkHeaderSize(subblock.e() - 7 - 4 - 3, totalLength);
						byte[] uo_buffer = new byte[toRead];
						this.volume.read(uo_buffer, uo_buffer.length);
						p_2 subblockUO = new p_2(subblock, uo_buffer);
						subblockUO.iZ();
	
						this.headers.add(subblockUO);
						break;
	
					case MAC_HEAD:
						byte[] mac_buffer = new byte[8];
						this.volume.read(mac_buffer, mac_buffer.length);
						i_2 subblockMac = new i_2(subblock, mac_buffer);
						subblockMac.iZ();
	
						this.headers.add(subblockMac);
						break;
	
					default:
						break;
					}
	
					break;

				case ProtectHeader:
					toRead = checkHeaderSize(blockheader.e() - 7 - 4, totalLength);
					byte[] protectHeaderBuffer = new byte[toRead];
	
					this.volume.read(protectHeaderBuffer, protectHeaderBuffer.length);
					
					// This block is read only to seek past it and is not added to headers.
					m_2 rr = new m_2(blockheader, protectHeaderBuffer);
	
					newpos = rr.S() + rr.e();
					this.volume.setPosition(newpos);
					break;			
				default:
					logger.warning("Unknown Header");
	
					// Thrown out of readHeaders, where open logs it and keeps the headers read so
					// far.
					throw new RarException(RarExceptionType.notRarArchive);
				}
	
				break;
			}
		}
	}

	/**
	 * Rejects a negative size, or one larger than the bytes left after the current position,
	 * before any buffer is allocated. Example: with totalLength 1000 at position 990, a size of 10
	 * is accepted and 20 throws.
	 */
	private int checkHeaderSize(int size, long totalLength) throws IOException, RarException {
		if (size < 0 || size > totalLength - this.volume.getPosition()) {
			throw new RarException(RarExceptionType.badRarArchive);
		}
		return size;
	}

	/**
	 * extract the file specified by the given header and write it to the
	 * supplied output stream
	 *
	 * @param hd
	 *            the header to be extracted
	 * @param os
	 *            the outputstream
	 * @throws RarException
	 */
	public void extractFile(g_2 hd, OutputStream os) throws RarException {
		// Only a header held in this archive's list is accepted, as decided by contains.
		if (!this.headers.contains(hd)) {
			throw new RarException(RarExceptionType.headerNotInArchive);
		}

		try {
			doExtractFile(hd, os);
		} catch (Exception e) {
			if (e instanceof RarException) {
				throw (RarException) e;
			} else  {
				throw new RarException(e);
			}
		}
		
	}
	
	private void doExtractFile(final g_2 hd, final OutputStream os) throws RarException, IOException  {
		decoderContext.setOutputStream(os);
		decoderContext.setFileHeader(hd);
		// 0 for a multi-volume archive, otherwise -1; isMultiVolume needs a mark header to have
		// been read.
		decoderContext.setVolumeNumber(isMultiVolume() ? 0 : -1);

		// Created once and reused for later files, so its state can carry from one extraction to
		// the next.
		if (decompressor == null) {
			this.decompressor = new RarDecompressor(decoderContext);
		}

		// init(null) runs only when gn() is false; when gn() is true, the decompressor keeps the
		// state earlier extractions left.
		if (!hd.gn()) {
			this.decompressor.init(null);
		}
		this.decompressor.setTargetSize(hd.V());
		try {
			this.decompressor.unpack(hd.e_5(), hd.gn());
			// The header is read back from the context, and gl() selects whether the complemented
			// packed or unpacked CRC is compared with du().
			final g_2 rarfh = decoderContext.getFileHeader();

			// Verify file checksum
			long c = rarfh.gl() ? ~decoderContext.getPackedCrc() : ~decoderContext.getUnpackedCrc();
			if (c != rarfh.du()) {
				throw new RarException(RarExceptionType.crcError);
			}
		} catch (Exception e) {
			// cleanUp runs on any failure, including a CRC mismatch, before the exception is
			// rethrown.
			this.decompressor.cleanUp();
			if (e instanceof RarException) {
				throw (RarException) e;
			} else  {
				throw new RarException(e);
			}
		}
	}

	/**
	 * @return the main header
	 */
	public j_2 getMainHeader() {
		return this.mainHeader;
	}

	/**
	 * is the archive a multivolume archive?
	 */
	public boolean isMultiVolume() {
		return this.markHeader.gg();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.Closeable#close()
	 */
	@Override
	public void close() throws IOException {
		if (this.volume != null) {
			this.volume.close();
			this.volume = null;
		}

	}

}
