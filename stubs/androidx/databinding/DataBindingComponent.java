package androidx.databinding;

/**
 * Stand-in for the interface that the data binding compiler generates in an app. This app has no
 * binding adapters, so the interface is empty, as the generated one would be.
 */
public interface DataBindingComponent {
}
