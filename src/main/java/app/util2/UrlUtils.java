package app.util2;

import android.content.Context;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.login.LoginManager;

/**
 * Puts the logged-in user's access token into the URLs of the platform's web pages, and tells
 * which pages may read it.
 */
public class UrlUtils {
	private static final Pattern TOKEN_PARAM = Pattern.compile("([?&]accessToken=)[^&#]*", Pattern.CASE_INSENSITIVE);

	/** Sets the value of the URL's accessToken parameter, if it has one, to the current token. */
	public static String replaceAccessToken(Context context, String url) {
		if (url == null) {
			return null;
		}
		Matcher m = TOKEN_PARAM.matcher(url);
		if (!m.find()) {
			return url;
		}
		return m.replaceFirst(Matcher.quoteReplacement(m.group(1) + Uri.encode(currentToken())));
	}

	/** The URL with the current token as its accessToken parameter, added when it has none. */
	public static String buildUrl(Context context, String url) {
		if (TOKEN_PARAM.matcher(url).find()) {
			return replaceAccessToken(context, url);
		}
		int hash = url.indexOf('#');
		String base = hash < 0 ? url : url.substring(0, hash);
		String fragment = hash < 0 ? "" : url.substring(hash);
		return base + (base.indexOf('?') < 0 ? "?" : "&") + "accessToken=" + Uri.encode(currentToken()) + fragment;
	}

	/**
	 * Whether the page is on the opened URL's scheme and host (ignoring case; path, query and port
	 * are not compared): only such a page is given the access token.
	 */
	public static boolean isSameHost(String openedUrl, String pageUrl) {
		if (openedUrl == null || pageUrl == null) {
			return false;
		}
		Uri opened = Uri.parse(openedUrl);
		Uri page = Uri.parse(pageUrl);
		return opened.getHost() != null && opened.getHost().equalsIgnoreCase(page.getHost())
				&& opened.getScheme() != null && opened.getScheme().equalsIgnoreCase(page.getScheme());
	}

	/** The logged-in user's access token (what BDGameSDK.getLoginAccessToken gives), or "". */
	private static String currentToken() {
		String token = LoginManager.getInstance().getAccessToken();
		return token == null ? "" : token;
	}
}
