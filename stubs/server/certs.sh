#!/bin/sh
# Makes the certificate of the store stand-in server (StoreServer.java) and the app's trust store
# for it. These commands made the committed files; run again only to replace them:
#   stubs/server/store.p12           PKCS12 key store of the server, key alias "store", password
#                                    "storepass" (what StoreServer reads)
#   stubs/server/store.crt           the server's self-signed certificate (PEM), e.g. for
#                                    curl --cacert stubs/server/store.crt https://api.store.example/...
#   src/main/res/raw/trusted_ca.bks  BKS trust store holding that certificate under the alias
#                                    api.store.example, password KEYSTORE_PASSWORD (what
#                                    utils/SSLUtils loads as R.raw.trusted_ca)
# The certificate names api.store.example and the other hosts stubs/hosts maps to the server.
# keytool writes BKS through Bouncy Castle's provider, taken from the local Maven repository.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$DIR/../.." && pwd)
BCPROV=$(ls "$HOME"/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | sort -V | tail -1)
cd "$DIR"
rm -f store.p12 store.crt "$ROOT/src/main/res/raw/trusted_ca.bks"
mkdir -p "$ROOT/src/main/res/raw"
keytool -genkeypair -alias store -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.store.example, O=Store stand-in" \
    -ext "SAN=dns:api.store.example,dns:static.example,dns:stat.store.example,dns:storefront.example" \
    -keystore store.p12 -storetype PKCS12 -storepass storepass -keypass storepass
keytool -exportcert -rfc -alias store -keystore store.p12 -storetype PKCS12 -storepass storepass -file store.crt
keytool -importcert -noprompt -alias api.store.example -file store.crt \
    -keystore "$ROOT/src/main/res/raw/trusted_ca.bks" -storetype BKS \
    -providerpath "$BCPROV" -provider org.bouncycastle.jce.provider.BouncyCastleProvider \
    -storepass KEYSTORE_PASSWORD
