/*
 * Opens the help pages in the system's browser, aimed at a tagged topic when one can be found.
 * launchHelp takes the text after "TAG=" in its parameter and asks HelpEngine to look it up. A
 * successful lookup writes tindex.html, which is then opened; otherwise index.html in the same
 * help directory is opened.
 */
package com.cisco.wfframework.help;

import com.cisco.log.Log;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang.StringUtils;

public class ClientOnlyHelpAPI {

	private String _installPath;
	private HelpEngine help;

	public ClientOnlyHelpAPI (String installPath) {
		_installPath=installPath;
		help = new HelpEngine(_installPath);
	}

	public void launchHelp (String parameter) throws IOException {

		String tag = StringUtils.substringAfter(parameter, "TAG=");
		// Both slash kinds in the help directory path become the platform separator, so the joined
		// file path suits the running OS.
		String helpDir = StringUtils.replaceEach(help.HLPDIR,new String[]{"/","\\"}, new String[]{File.separator,File.separator});

		// findTag writes tindex.html as a side effect, so tindex.html is opened only after a true
		// result.
		if (StringUtils.isNotEmpty(tag) && help.findTag(tag) == true) {
			launchBrowser (helpDir + "tindex.html");
		}
		else {
			launchBrowser (helpDir + "index.html");
		}
	}

	private void launchBrowser (String urlStr){

		String os = System.getProperty("os.name");
		Log log = Log.getLog("EDT");

		try{
			if (os.startsWith("Win")) {
				// On Windows the path is handed to url.dll's FileProtocolHandler through rundll32,
				// which opens it with the default handler.
				String[] cmd = {"rundll32", "url.dll,FileProtocolHandler", urlStr};
				Runtime.getRuntime().exec(cmd);
			}else if(os.indexOf("nux") >= 0){
				Runtime.getRuntime().exec(new String[] {"xdg-open", "file://" + urlStr});
			}else{
				Desktop.getDesktop().browse(new URI("file://" + urlStr));
			}

		}catch(URISyntaxException ex){
			log.log("Exception while getting URL for HELP",new Object[]{ex});
		}catch (IOException ex) {
			log.log("Unable to open given URL for HELP",new Object[]{ex});
		}catch(Exception ex){
			log.log("error in opening HELP",new Object[]{ex});
		}
	}
}
