package reactive.flow;

public interface Subscription {
    void request(long count);
}
