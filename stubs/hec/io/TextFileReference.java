/*
 * Stand-in for the maker's class hec.io.TextFileReference (not obtainable). Own code: a text (a
 * script) held in memory together with the name of the file it belongs to (relative to the
 * owner's base directory, which the owner resolves). The static helpers read and write through a
 * possibly null reference.
 */
package hec.io;

public class TextFileReference {

	private String _filename;
	private String _value;
	/** The owner's callback for when its texts are to be kept through references; kept, not run here. */
	private transient Runnable _onUseReferences;

	public TextFileReference() {
	}

	public TextFileReference(Runnable onUseReferences) {
		_onUseReferences = onUseReferences;
	}

	public String getFilename() {
		return _filename;
	}

	public void setFilename(String filename) {
		_filename = filename;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	/** The reference's text, or fallback when there is no reference or it holds no text. */
	public static String getValue(TextFileReference ref, String fallback) {
		if (ref != null && ref.getValue() != null) {
			return ref.getValue();
		}
		return fallback;
	}

	/** Stores text in the reference (when there is one); returns the text for the owner to keep. */
	public static String setValue(TextFileReference ref, String text) {
		if (ref != null) {
			ref.setValue(text);
		}
		return text;
	}
}
