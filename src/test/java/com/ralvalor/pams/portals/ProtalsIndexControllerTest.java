package com.ralvalor.pams.portals;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.ralvalor.pams.WebTest;

import org.junit.Test;

/**
 * The portal's figures of what waits for review.
 */
public class ProtalsIndexControllerTest extends WebTest {

    @Test
    public void answersEachFigureAndZeroForTheOnesThatCannotBeHad() throws Exception {
        mvc.perform(get("/protals/portalsindexcontroller/getDbsj.do").cookie(login()))
                .andExpect(jsonPath("$.yydsh").isNumber())
                .andExpect(jsonPath("$.kfzdsh").isNumber())
                .andExpect(jsonPath("$.zydsh").isNumber())
                .andExpect(jsonPath("$.aqkdsh").isNumber())
                .andExpect(jsonPath("$.yysjdsh").value(0))
                .andExpect(jsonPath("$.zysqdsh").value(0));
    }
}
