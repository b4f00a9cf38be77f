// Stands for AndroidX WebKit's feature base class: a feature by its public name.
package webcompat;

public class WebFeature {
    public final String name;

    public WebFeature(String name) {
        this.name = name;
    }
}
