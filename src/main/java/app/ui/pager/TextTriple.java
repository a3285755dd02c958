/*
 * Plain holder for three strings, a title, a subtitle and a footer, each with a getter and setter.
 */
package app.ui.pager;

/**
 * Triples for text
 */
public class TextTriple
{
	public String title;
	public String subtitle;
	public String footer;

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
