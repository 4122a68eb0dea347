// Report engine stand-in: the policy a template is shown with (view; Execute4Form for forms). Renders nothing.
package com.fr.web.core;

public class ShowWorkBookPolicy {
    public static class Execute4Form extends ShowWorkBookPolicy {
    }
}
