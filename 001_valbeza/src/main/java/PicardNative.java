import com.valbeza.JExpress.Installer.CustomInstaller;

// This class provides support for extracting native code
// for the install package.
class PicardNative
{

    // true when the Windows native package was extracted
    static boolean isWinPackage()
    {
        return theWinPkgFlag;
    }

    static void extractNativeCode()
    {
        // determine if this is windows package
        theWinPkgFlag = CustomInstaller.extractFile("win32com.dll");
        if (theWinPkgFlag) {
            // the Windows package also needs the spawn utility
            CustomInstaller.extractFile("spawn.exe");
        }
        else {
            CustomInstaller.extractFile("libSerial.so");
        }
        // Win32/linux comm support file
        CustomInstaller.extractFile("javax.comm.properties");
    }

    static boolean theWinPkgFlag = false;
}
