/*
 * Holds the location and format of one expression data file, an optional gene id conversion file
 * and a list of assay names, with Simple XML annotations so the descriptor is saved and loaded
 * with its project. Every constructor funnels into the four-argument one, which assigns through
 * the setters, so the format check in setFormat also applies at construction. Only TAB_DELIM is
 * accepted as a format.
 */
package garvotra.project;

import java.io.File;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A descriptor of a input file with expression data
 */
@Root
public class ExpressionFileDescriptor
{
	
	/**
	 * Constant values for expression file format. Must be unique.
	 */
	public final static int TAB_DELIM = 0;
	
	/**
	 * Always TAB_DELIM (0) once an object exists, because setFormat throws for any other value.
	 */
	@Element
	private int format;

	@Element
	private File expressionFile;
	/**
	 * Optional in the XML, unlike expressionFile, so a descriptor with no conversion file can
	 * still be loaded.
	 */
	@Element (required=false)
	private File geneIdConversionFile;
	@ElementList
	private List<String> contents;
	
	/**
	 * Passing TAB_DELIM keeps setFormat from throwing here; the null files and list are
	 * placeholders until deserialisation sets the fields.
	 */
	private ExpressionFileDescriptor()
	{
		// Simple XML uses this before filling the fields.
		this(TAB_DELIM, null, null, null);
	}

	public ExpressionFileDescriptor(int format, File expressionFile)
	{
		this(format,expressionFile, null, null);
	}

	public ExpressionFileDescriptor(int format, File expressionFile, File geneIdConversionFile)
	{
		this(format,expressionFile, geneIdConversionFile, null);
	}
	
	public ExpressionFileDescriptor(int format, File expressionFile,
			List<String> contents)
	{
		this(format,expressionFile, null, contents);
	}

	public ExpressionFileDescriptor(int format, File expressionFile, File geneIdConversionFile,
			List<String> contents)
	{
		// If setFormat throws, construction fails even though the expression file was already
		// assigned, so no half-built descriptor escapes.
		this.setExpressionFile(expressionFile);
		this.setFormat(format);
		this.setGeneIdConversionFile(geneIdConversionFile);
		this.setAssayList(contents);
	}


	public File getExpressionFile()
	{
		return expressionFile;
	}

	public void setExpressionFile(File expressionFile)
	{
		this.expressionFile = expressionFile;
	}


	public File getGeneIdConversionFile()
	{
		return geneIdConversionFile;
	}

	public void setGeneIdConversionFile(File geneIdConversionFile)
	{
		this.geneIdConversionFile = geneIdConversionFile;
	}

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		if (format!=TAB_DELIM) 
			throw new IllegalArgumentException("Invalid expression file format ("+format+")");
		this.format = format;
	}

	/**
	 * Returns the stored list itself, so a caller changing it changes this descriptor; it is null
	 * when built without a contents list.
	 */
	public List<String> getAssayList()
	{
		return contents;
	}

	public void setAssayList(List<String> contents)
	{
		this.contents = contents;
	}

	
	
}
