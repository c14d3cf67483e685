import com.valbeza.runtime.Exec;
import com.valbeza.util.PropertyList;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/** The Windows command lines (regsvr32, reg add) keep each quoted part as one argument. */
public class PicardWindowsPlatformTest {

    @Test
    public void quotedPartsStayOneArgumentEach() {
        PicardWindowsPlatform platform = new PicardWindowsPlatform(new PropertyList());
        String line = platform.quote("C:\\WINNT\\system32\\regsvr32.exe") + " /S "
                + platform.quote("C:\\Program Files\\Common Files\\APC\\Registration\\apcregagent.dll")
                + " /d " + platform.quote("") + " " + platform.quote(platform.quote("a b"));
        assertArrayEquals(new String[] { "C:\\WINNT\\system32\\regsvr32.exe", "/S",
                "C:\\Program Files\\Common Files\\APC\\Registration\\apcregagent.dll", "/d", "", "a b" },
                Exec.getCommandArray(line));
    }
}
