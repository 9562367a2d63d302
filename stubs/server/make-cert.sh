#!/bin/sh
# Makes the stand-in backend's self-signed certificate: a PKCS12 keystore (password "changeit")
# at the path given as $1, valid for 127.0.0.1, localhost and the host names the app and its SDKs
# name (CN is 127.0.0.1 too: httpclient 4.0.1 matches only the CN and DNS names). The same file
# serves as the server's keystore and as the client's trust store.
set -e
KS=${1:?usage: make-cert.sh <keystore path>}
rm -f "$KS"
mkdir -p "$(dirname "$KS")"
keytool -genkeypair -noprompt -alias welook -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=127.0.0.1, O=WeLook stand-in" \
  -ext "SAN=ip:127.0.0.1,dns:localhost,dns:devserver.example,dns:uploads.example,dns:api.weixin.qq.com,dns:upload.qiniu.com,dns:up.qiniu.com" \
  -storetype PKCS12 -keystore "$KS" -storepass changeit -keypass changeit
