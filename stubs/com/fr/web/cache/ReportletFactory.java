// Report engine stand-in: a reportlet is only the template path and the policy it is shown with.
package com.fr.web.cache;

import com.fr.web.core.ShowWorkBookPolicy;

public class ReportletFactory {
    public static class Reportlet {
        public final String path;
        public final ShowWorkBookPolicy policy;

        Reportlet(String path, ShowWorkBookPolicy policy) {
            this.path = path;
            this.policy = policy;
        }
    }

    public static Reportlet createEmbeddedReportlet(String path, ShowWorkBookPolicy policy) {
        return new Reportlet(path, policy);
    }
}
