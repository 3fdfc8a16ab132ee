/*
 * Overrides execute so the inherited logic runs first and a fixed message is then printed to
 * standard output.
 */
package pams.zhengzhou;

import com.ralvalor.pams.control.BaseController;

public class ZhengzhouController extends BaseController {

    @Override
    public void execute() {
        super.execute();
        System.out.println("Pams Zhengzhou");
    }

}
