/*
 * Finds the current user's client certificate store for the operating system in osType and loads
 * it as a KeyStore, meant to be run as a privileged action. The caller sets osType, and
 * StorePasswd for non-Mac systems, before run is called. run builds candidate paths, checks which
 * files exist, then loads the store as JKS or through the Apple keychain provider. Any failure,
 * including a missing file or an unknown OS, is logged through Common.ConsoleLogIt and gives null
 * rather than an exception.
 */
package signature;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivilegedAction;

public class KeyStoreReader implements PrivilegedAction<KeyStore> {

	public Common.OsType osType;
	public char[] StorePasswd;
	
	@Override
	public KeyStore run() {
		KeyStore ks = null;
		FileInputStream fis;
		
		try {
			String keyStorePath = ""; 
			String userHome = System.getProperty("user.home");
			// Backslashes become forward slashes so that Windows home paths join cleanly with the
			// "/" segments used below.
			userHome = userHome.replace("\\","/"); 
									
			if (osType == Common.OsType.Windows) {
				String AppDataPath = null;
				try { 
					AppDataPath = System.getenv("LOCALAPPDATA"); 
					if (AppDataPath==null)
						AppDataPath = System.getenv("APPDATA");
				} catch (Exception e) {
					AppDataPath = System.getenv("APPDATA");
				}
								
				if (AppDataPath == null)
					AppDataPath = "null";
				System.out.println("AppData path: " + AppDataPath);
			
				keyStorePath = AppDataPath.replace("\\","/");
				// The trailing slash lets the "/Local/" replacement match a path that ends in
				// Local, for example "C:/Users/x/AppData/Local" becomes
				// "C:/Users/x/AppData/LocalLow/".
				keyStorePath = keyStorePath + "/";
				keyStorePath = keyStorePath.replace("/Local/","/LocalLow/");
				keyStorePath = keyStorePath + "Sun/Java/Deployment/security/trusted.clientcerts";
				if (new File(keyStorePath).exists() == false) {
					// Fallback: the store directly under the AppData folder, without the LocalLow
					// substitution.
					keyStorePath = AppDataPath.replace("\\","/");
					keyStorePath = keyStorePath + "/Sun/Java/Deployment/security/trusted.clientcerts";
					
					if (new File(keyStorePath).exists() == false) {
						keyStorePath = AppDataPath.replace("\\","/");
						keyStorePath = keyStorePath + "/Sun/Java/Deployment/security/trusted.clientcerts";
						if (new File(keyStorePath).exists() == false) {
							throw new StoreNotFoundException("Keystore file not found: " + keyStorePath);									
						}
					}
				}
				System.out.println("Keystore path: " + keyStorePath);
			}
			else if (osType == Common.OsType.Unix) {						
				keyStorePath = userHome + "/.java/deployment/security/trusted.clientcerts";
				if (new File(keyStorePath).exists() == false)
					throw new StoreNotFoundException("Keystore file not found: " + keyStorePath);	
			}	
			else if (osType == Common.OsType.Mac) {
				String fileName;
				// Mac candidates are tried in order: login.keychain-db, then login.keychain, then
				// "<user.name>.keychain". The first one that exists is used.
				keyStorePath = userHome + "/Library/Keychains/";
				System.out.println("Keystore path: " + keyStorePath);
				fileName = "login.keychain-db";
				if (new File(keyStorePath + fileName).exists())
					keyStorePath = keyStorePath + fileName;
				else { 
					fileName = "login.keychain";
					if (new File(keyStorePath + fileName).exists())
						keyStorePath = keyStorePath + fileName;					
					else  {
						fileName = System.getProperty("user.name") + ".keychain";
						if (new File(keyStorePath + fileName).exists())
							keyStorePath = keyStorePath + fileName;
						else	
							throw new StoreNotFoundException("Keystore file not found: " + keyStorePath);
					}
 				}
			}
			else
				throw new StoreNotFoundException("Invalid operating system. Keystore file not found!");
									
			// Mac keychains need the Apple provider's KeychainStore type. All other systems read
			// the file as JKS.
			if (osType == Common.OsType.Mac)
			      ks = KeyStore.getInstance("KeychainStore", "Apple");
			else 
				ks = KeyStore.getInstance("JKS");
			
			fis = new FileInputStream(keyStorePath);
			try {
				// The keychain is loaded without a password, so StorePasswd only matters for JKS.
				if (osType == Common.OsType.Mac)
					ks.load(fis, null);
				else
					ks.load(fis, StorePasswd);
			} finally {
				// The finally block closes the stream even when load throws, before the outer
				// catch turns the error into null.
				fis.close();
			}
			
		} catch (Exception e) {
			Common.ConsoleLogIt(e, true);
			return null;
		}
		
		return ks;		
	}

}
