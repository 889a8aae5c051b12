/*
 * Renders a start page as a single HTML string, escaping the title, each link name and each URL
 * before inserting them.
 */
package luwa.marlin.web.beispielseite;

import java.util.List;

import luwa.marlin.web.OutputView;

/**
 * A plain HTML start page: the title and one link per example call.
 */
public class Einstiegsseite implements OutputView {
	private final String titel;
	private final List<BeispielLink> links;

	public Einstiegsseite(String titel, List<BeispielLink> links) {
		this.titel = titel;
		this.links = links;
	}

	@Override
	public String render() {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
		html.append(html(titel)).append("</title></head>\n<body><h1>").append(html(titel)).append("</h1>\n<ul>\n");
		for (BeispielLink link : links) {
			// The URL is escaped too, so an & in a query appears as &amp; in the href, which is
			// what the start-page tests expect.
			html.append("<li><a href=\"").append(html(link.url)).append("\">").append(html(link.name)).append("</a></li>\n");
		}
		return html.append("</ul></body></html>\n").toString();
	}

	private static String html(String text) {
		// & must be replaced first; done later, it would turn the &lt; and &quot; just inserted
		// into &amp;lt; and &amp;quot;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static class BeispielLink {
		private final String name;
		private final String url;

		/**
		 * Instances come only from the link factory.
		 */
		private BeispielLink(String name, String url) {
			this.name = name;
			this.url = url;
		}

		public static BeispielLink link(String name, String url) {
			return new BeispielLink(name, url);
		}
	}
}
