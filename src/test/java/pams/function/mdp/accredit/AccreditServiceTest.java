/*
 * Saves app use areas through AccreditService and reads them back, both as persons and as each
 * person's list of apps. The area parameter repeats &area=personId,code,name. An isTmp of null
 * saves an ordinary area, which getUseApp reads, and an isTmp of 1 saves a temporary one, which
 * getUseAppTmp reads.
 */
package pams.function.mdp.accredit;

import static org.junit.Assert.assertEquals;

import com.ralvalor.pams.bims.entity.Person;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import pams.function.MdpWebTest;
import pams.function.mdp.accredit.bean.AppUseAreaAccredit;
import pams.function.mdp.accredit.service.AccreditService;

/**
 * The apps' use areas on the authorisation service: saved, read back, and the apps a person may
 * use.
 */
public class AccreditServiceTest extends MdpWebTest {

    @Autowired
    private AccreditService accreditService;

    @Test
    public void savesAnAppsUseAreaAndReadsThePersonsApps() throws Exception {
        accreditService.addUseApp(accredit("ac1", null, "&area=p1,001,张三&area=p2,002,李四"));
        accreditService.addUseApp(accredit("ac2", "1", "&area=p1,001,张三"));
        List<Person> persons = accreditService.getUseApp("ac1");
        assertEquals(2, persons.size());
        // Persons come back in the order of the area parameter, each with flag 0.
        assertEquals("李四", persons.get(1).getName());
        assertEquals("0", persons.get(1).getFlag());
        assertEquals(1, accreditService.getUseAppTmp("ac2").size());
        // p1's ordinary apps and temporary apps are listed apart, each app id followed by a comma.
        assertEquals("ac1,", accreditService.getPersonLimits("p1"));
        assertEquals("ac2,", accreditService.getPersonUnEditLimits("p1"));
    }

    @Test
    public void aMalformedAreaIsRefused() throws Exception {
        // An entry without a code and name is refused with flag 1 and a message naming the entry,
        // and nothing is saved for ac3.
        String result = accreditService.addUseApp(accredit("ac3", null, "&area=p1"));
        assertEquals("{\"flag\":\"1\",\"message\":\"使用范围有误：p1\"}", result);
        assertEquals(0, accreditService.getUseApp("ac3").size());
    }

    /**
     * personId and type are fixed at 0, and the area text is passed unchanged as accreditParam.
     */
    private static AppUseAreaAccredit accredit(String appId, String isTmp, String areas) {
        AppUseAreaAccredit accredit = new AppUseAreaAccredit();
        accredit.setAppId(appId);
        accredit.setPersonId("0");
        accredit.setType("0");
        accredit.setIsTmp(isTmp);
        accredit.setAccreditParam(areas);
        return accredit;
    }
}
