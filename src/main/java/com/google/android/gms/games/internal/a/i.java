package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.games.internal.player.ProfileSettingsEntity;

public final class i implements com.google.android.gms.games.n {
    /**
     * Unlike its siblings, this base keeps the client it is given rather than passing null.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        a(com.google.android.gms.common.api.g client) {
            super(client);
        }

        /**
         * On failure the result still returns a non-null j object built from DataHolder.b(14), so
         * callers need not null-check it; b() does nothing.
         */
        public com.google.android.gms.games.n.a a(final Status status) {
            return new com.google.android.gms.games.n.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void b() {
                }

                @Override
                public com.google.android.gms.games.j c() {
                    return new com.google.android.gms.games.j(DataHolder.b(14));
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class b extends com.google.android.gms.games.c.a {
        protected b() {
            super(null);
        }

        protected com.google.android.gms.games.n.b a(Status status) {
            // The failure result is a ProfileSettingsEntity built from the status value h(), not a
            // wrapper holding the Status.
            return new ProfileSettingsEntity(DataHolder.b(status.h()));
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class c extends com.google.android.gms.games.c.a {
        protected c() {
            super(null);
        }

        /**
         * On failure b() does nothing and a() returns the given status.
         */
        protected com.google.android.gms.games.n.c a(final Status status) {
            return new com.google.android.gms.games.n.c() {
                @Override
                public void b() {
                }

                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class d extends com.google.android.gms.games.c.a {
        protected d() {
            super(null);
        }

        public com.google.android.gms.games.n.d a(final Status status) {
            return new com.google.android.gms.games.n.d() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class e extends com.google.android.gms.games.c.a {
        protected e() {
            super(null);
        }

        public com.google.android.gms.games.n.f a(final Status status) {
            return new com.google.android.gms.games.n.f() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class f extends com.google.android.gms.games.c.a {
        protected f() {
            super(null);
        }

        protected com.google.android.gms.games.n.g a(final Status status) {
            return new com.google.android.gms.games.n.g() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class g extends com.google.android.gms.games.c.a {
        protected g() {
            super(null);
        }

        /**
         * The failure result is the very Status passed in.
         */
        protected Status a(Status status) {
            return status;
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g client, Player player) {
        // The given player is wrapped in a new PlayerEntity before being passed on.
        return com.google.android.gms.games.c.a(client).a(new PlayerEntity(player));
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final String playerId) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                // Same as the three-argument form with forceReload false.
                service.a(this, playerId, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final String playerId, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                service.a(this, playerId, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final int pageSize) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                // Here the third argument is true and the fourth false; the overload below sends
                // false and the caller's forceReload.
                service.a(this, pageSize, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final int pageSize, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                // With the third argument false, the caller's forceReload goes through.
                service.a(this, pageSize, false, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                service.a(this, forceReload);
            }
        });
    }

    @Override
    public String a(com.google.android.gms.common.api.g client) {
        // Returns the service result straight away, without queuing a call.
        return com.google.android.gms.games.c.a(client).a(true);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> b(com.google.android.gms.common.api.g client,
            final int pageSize) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                // Same "played_with" query, with true as the fourth argument and forceReload fixed
                // false.
                service.a(this, "played_with", pageSize, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> b(com.google.android.gms.common.api.g client,
            final int pageSize, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(d_2 service) throws RemoteException {
                // With false as the fourth argument, the caller's forceReload is used.
                service.a(this, "played_with", pageSize, false, forceReload);
            }
        });
    }

    @Override
    public Player b(com.google.android.gms.common.api.g client) {
        // Synchronous; no call object is queued.
        return com.google.android.gms.games.c.a(client).z();
    }

    @Override
    public Intent c(com.google.android.gms.common.api.g client) {
        // Returns the intent from J() straight away.
        return com.google.android.gms.games.c.a(client).J();
    }
}
