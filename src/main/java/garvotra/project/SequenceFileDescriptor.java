package garvotra.project;

import java.io.File;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains all metadata information for a sequence file
 * 
 *
 */
@Root
public class SequenceFileDescriptor {
	
	/**
	 * The only supported format. setFormat rejects any other value.
	 */
	public static final int MULTIFASTA = 0; 
	
	/**
	 * The sequence file format
	 */
	@Element
	private int format;
	
	/**
	 *  The sequence file 
	 */
	@Element
	private File sequenceFile;
	

	/***
	 * A file used to convert the gene IDs used in the sequence file.
	 * If it is null, it is assumed that the gene ID(s)
	 * are already compatible. 
	 */
	@Element(required=false)
	private File geneIdConversionFile;


	/**
	 * Constructor for object serialisation
	 */
	@SuppressWarnings("unused")
	private SequenceFileDescriptor() {
		// A null sequence file is allowed here because loading overwrites the fields with the
		// persisted values.
		this(MULTIFASTA, null, null);
	}
	
	
	/**
	 * Holds information about the input 
	 * sequence file 
	 * @param format
	 * @param sequenceFile
	 */
	public SequenceFileDescriptor(int format, File sequenceFile) {
		this(format, sequenceFile, null);
	}
	
	/**
	 * Holds information about the input 
	 * sequence file 
	 * @param format
	 * @param sequenceFile
	 * @param conversionFile
	 */
	public SequenceFileDescriptor(int format, File sequenceFile, File conversionFile) {
		// setFormat runs first, so an unsupported format throws before any file is stored.
		setFormat(format);
		setSequenceFile(sequenceFile);
		setGeneIdConversionFile(conversionFile);
	}


	/**
	 * @return the format
	 */
	public int getFormat() {
		return format;
	}


	/**
	 * 
	 * @param format
	 */
	public void setFormat(int format) {
		if (format != MULTIFASTA) {
			throw new IllegalArgumentException("Invalid sequence file format (" + format + ")");
		}
		this.format = format;
	}


	/**
	 * @return the geneIdConversionFile
	 */
	public File getGeneIdConversionFile() {
		return geneIdConversionFile;
	}


	/**
	 * @param geneIdConversionFile the geneIdConversionFile to set
	 */
	public void setGeneIdConversionFile(File geneIdConversionFile) {
		this.geneIdConversionFile = geneIdConversionFile;
	}


	/**
	 * @return the sequenceFile
	 */
	public File getSequenceFile() {
		return sequenceFile;
	}


	/**
	 * @param sequenceFile the sequenceFile to set
	 */
	public void setSequenceFile(File sequenceFile) {
		// Null is accepted here. copyFilesTo skips a null file.
		this.sequenceFile = sequenceFile;
	}



}
